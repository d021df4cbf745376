/*
 * Turns an upload outcome into a dialog code through verifier.handler.owner. For example, (true,
 * 7) shows 0 and (false, 7) shows 7.
 */
package app.account.chooser

/**
 * Upload of a restored purchase when nobody is logged in: success shows the success dialog (code 0),
 * a failure shows the dialog for its code.
 */
internal class PurchaseUploadCallback(
    private val source: Int,
    private val verifier: PurchaseVerifier
) : (Boolean, Int) -> Unit {
    override fun invoke(success: Boolean, code: Int) {
        verifier.handler.owner.showResultDialog(if (success) 0 else code)
    }
}
