/*
 * reset has an empty body; calling it has no effect.
 */
package app.service

/** Leftovers of an earlier connection; the tunnel runs no processes of its own here. */
object Trace {
    fun reset() {
    }
}
