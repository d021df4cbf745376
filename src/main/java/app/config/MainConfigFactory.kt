/*
 * An object that can be passed wherever a () -> Any? supplier is expected.
 */
package app.config

/**
 * Each call builds a new MainConfig, typed as Any for callers.
 */
internal object MainConfigFactory : () -> Any? {
    override fun invoke(): Any = MainConfig()
}
