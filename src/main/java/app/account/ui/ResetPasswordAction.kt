/*
 * On failure, false is posted to loadingResult before the result is posted, so the overlay change
 * is queued ahead of the result.
 */
package app.account.ui

/**
 * Reset-password result. A failure also takes the loading overlay down; on success it stays until
 * the mail-sent tip returns.
 */
class ResetPasswordAction(val viewModel: LoginViewModel) : (Boolean, Int) -> Unit {

    override fun invoke(success: Boolean, code: Int) {
        if (!success) {
            viewModel.loadingResult.postValue(false)
        }
        viewModel.resetResult.postValue(Pair(success, code))
    }
}
