package app.config

/**
 * Each call builds a new MainConfig, typed as Any for callers.
 */
internal object FirstFactory : () -> Any? {
    override fun invoke(): Any = MainConfig()
}
