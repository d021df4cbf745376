/*
 * Parses "address/prefix" text into an address and a prefix length. Malformed input gives null
 * rather than an exception.
 */
package app.network.flow

import java.net.InetAddress

/**
 * One IP subnet, written "address/prefix" (a bare address is a /32 or /128).
 */
class Subnets(val address: InetAddress, val prefixSize: Int) {
    companion object parser {
        /**
         * Accepts either digits and dots only, or hex digits, dots and colons with at least one
         * colon. Host names therefore never reach getByName, and no DNS lookup happens.
         */
        private val numeric = Regex("^[0-9.]+$|^[0-9a-fA-F:.]*:[0-9a-fA-F:.]*$")

        /** Null for a line that is no subnet; only numeric addresses are read (no name lookup). */
        fun fromString(value: String): Subnets? {
            val parts = value.trim().split('/')
            if (parts.size > 2 || !numeric.matches(parts[0])) return null
            val address = try {
                InetAddress.getByName(parts[0])
            } catch (e: Exception) {
                return null
            }
            val bits = address.address.size * 8
            val prefix = if (parts.size == 2) parts[1].toIntOrNull() ?: return null else bits
            return if (prefix in 0..bits) Subnets(address, prefix) else null
        }
    }
}
