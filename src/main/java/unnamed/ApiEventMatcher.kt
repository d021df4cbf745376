/*
 * Checks whether text contains one of the filter's markers, case-sensitively: kind 0 looks for
 * API_INFO_RECORD, kind 1 for API_INFO_EVENTS, and any other kind throws.
 */
package unnamed

import com.ixdevo.vpn.connect.NetResultFilter

class ApiEventMatcher(
    private val kind: Int,
    private val filter: NetResultFilter,
    private val text: String
) : () -> Boolean {
    override fun invoke(): Boolean {
        return when (kind) {
            0 -> text.contains(filter.API_INFO_RECORD, false)
            1 -> text.contains(filter.API_INFO_EVENTS, false)
            else -> throw NullPointerException()
        }
    }
}
