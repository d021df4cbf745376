/*
 * On click, dismisses whatever dialog the shared reference holds; a null element makes the click
 * do nothing.
 */
package app.home.ui

import android.view.View
import app.dialog.BaseDialog
import kotlin.jvm.internal.Ref

class DismissDialogClickListener(val dialogRef: Ref.ObjectRef<BaseDialog?>) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialogRef.element?.dismiss()
    }
}
