/*
 * Stateless supplier; it holds no instance, so each call returns a fresh one.
 */
package app.config

/**
 * Each invocation builds a new ProfileConfig; callers see only Any?.
 */
internal object ProfileConfigFactory : () -> Any? {
    override fun invoke() = ProfileConfig()
}
