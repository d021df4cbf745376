/*
 * Supplies a list lazily: mode 0 returns the stored list as it is, and mode 1 calls the stored
 * supplier, returning an empty list if it throws SSLPeerUnverifiedException; other modes throw
 * NullPointerException.
 */
package unnamed

import javax.net.ssl.SSLPeerUnverifiedException
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class SafeListSupplier(val mode: Int, val value: Any) : Lambda<List<*>>(0), Function0<List<*>> {
    override fun invoke(): List<*> {
        if (mode != 0) {
            if (mode != 1) throw NullPointerException()
            val supplier = value as () -> List<*>
            return try {
                supplier()
            } catch (e: SSLPeerUnverifiedException) {
                emptyList<Any?>()
            }
        }
        return value as List<*>
    }
}
