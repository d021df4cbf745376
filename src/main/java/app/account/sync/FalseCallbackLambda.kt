package app.account.sync

class FalseCallbackLambda(
    private val callback: ((Boolean) -> Unit)?
) : (Boolean) -> Unit {
    /**
     * Ignores its argument and always reports false. A null callback does nothing.
     */
    override fun invoke(ignored: Boolean) {
        callback?.invoke(false)
    }
}
