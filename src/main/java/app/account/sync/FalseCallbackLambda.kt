package app.account.sync

class FalseCallbackLambda(
    private val callback: ((Boolean) -> Unit)?
) : (Boolean) -> Unit {
    /**
     * Ignores p1 and always reports false. A null callback does nothing.
     */
    override fun invoke(p1: Boolean) {
        callback?.invoke(false)
    }
}
