/*
 * A do-nothing singleton with the same function shape as the connect result handlers.
 */
package app.home.ui

object EmptyFourArgLambda : (List<*>?, Boolean, Int, String?) -> Unit {
    override fun invoke(profiles: List<*>?, servers: Boolean, stage: Int, source: String?) {
    }
}
