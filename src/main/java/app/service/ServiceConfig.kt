/*
 * A single-method interface, so a Kotlin lambda can stand for it.
 */
package app.service

/** Told each error raised after the connection is up. */
fun interface ServiceConfig {
    fun onError(error: Throwable)
}
