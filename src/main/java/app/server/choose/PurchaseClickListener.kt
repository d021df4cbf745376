/*
 * On click, opens the purchase screen and then dismisses whichever dialog the shared reference
 * holds at that moment.
 */
package app.server.choose

import android.content.Intent
import android.view.View
import app.dialog.BaseDialog
import com.ixdevo.vpn.location.ui.ChooseNewActivity
import com.ixdevo.vpn.newpurchase.ui.PurchaseActivity
import kotlin.jvm.internal.Ref

class PurchaseClickListener(
    private val activity: ChooseNewActivity,
    private val dialogRef: Ref.ObjectRef<BaseDialog?>,
) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.startActivity(Intent(activity, PurchaseActivity::class.java))
        // If the element is null, nothing is dismissed.
        dialogRef.element?.dismiss()
    }
}
