/*
 * On click, dismisses the dialog held in the shared reference, if any, then starts
 * PurchaseActivity from MainActivity. The purchase screen opens even when the reference is empty.
 */
package app.home.ui

import android.content.Intent
import android.view.View
import app.dialog.BaseDialog
import com.ixdevo.vpn.home.ui.MainActivity
import com.ixdevo.vpn.newpurchase.ui.PurchaseActivity
import kotlin.jvm.internal.Ref

class PurchaseDialogClickListener(
    val activity: MainActivity,
    val dialogRef: Ref.ObjectRef<BaseDialog?>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialogRef.element?.dismiss()
        activity.startActivity(Intent(activity, PurchaseActivity::class.java))
    }
}
