package app.config

/**
 * Each invocation builds a new ProfileConfig; callers see only Any?.
 */
internal object SecondFactory : () -> Any? {
    override fun invoke() = ProfileConfig()
}
