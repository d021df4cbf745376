/*
 * reset has an empty body, so calling it changes nothing.
 */
package app.service

/** Results kept between connect-time tests; the probe keeps none, so there is nothing to drop. */
object PingCache {
    fun reset() {
    }
}
