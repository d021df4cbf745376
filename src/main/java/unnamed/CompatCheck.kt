package unnamed

import android.os.Build
import java.io.File
import java.net.NetworkInterface
import java.net.SocketException

class CompatCheck(
    private val id: Int
) : Function0<Boolean> {

    companion object Default {
        @JvmField
        val abiCheck: CompatCheck = CompatCheck(0)

        @JvmField
        val arcCheck: CompatCheck = CompatCheck(1)

        @JvmField
        val fastOpenCheck: CompatCheck = CompatCheck(2)
    }

    override fun invoke(): Boolean {
        return when (id) {
            0 -> {
                var result = true
                // contentToString joins the ABIs into one string, so "x86" also matches "x86_64".
                val abis = Build.SUPPORTED_ABIS.contentToString()

                // True only when the device lists neither an arm64 nor an x86 ABI.
                if (abis.contains("arm64") || abis.contains("x86")) {
                    result = false
                }

                result
            }

            // True only if the "arc0" interface exists; a lookup that keeps failing five times
            // returns false.
            1 -> {
                var result = false
                var i = 0
                // Retries the lookup with a growing delay while it fails
                while (i < 5) {
                    try {
                        if (NetworkInterface.getByName("arc0") != null) {
                            result = true
                        }
                    } catch (e: SocketException) {
                        // The counter rises before the sleep, so the waits are 200, 400, 800, 1600
                        // and 3200 ms.
                        i++
                        Thread.sleep(100L shl i)
                        continue
                    }
                    // A lookup that returns without throwing ends the loop, whether or not the
                    // interface was found.
                    break
                }

                result
            }

            2 -> {

                // A readable tcp_fastopen setting is taken as support without checking the kernel
                // version.
                if (File("/proc/sys/net/ipv4/tcp_fastopen").canRead()) {
                    true
                } else {
                    // Otherwise the kernel version has to be above 3.7.0
                    var result = false
                    // The version needs three dotted numbers at its start; "4.19" with no third
                    // part gives no match and so false.
                    val matchResult = Regex("^(\\d+)\\.(\\d+)\\.(\\d+)")
                        .find(System.getProperty("os.version") ?: "")

                    if (matchResult != null) {
                        val major = matchResult.groupValues[1].toInt()

                        // Major 4 or higher passes at once, and only major 3 needs the finer
                        // check.
                        if (major !in Int.MIN_VALUE..2) {
                            if (major == 3) {
                                val minor = matchResult.groupValues[2].toInt()

                                // With major 3, minor 8 or higher passes, and minor 7 needs a
                                // patch of 1 or higher. For example, 3.7.1 passes and 3.7.0 does
                                // not.
                                if (minor !in Int.MIN_VALUE..6 &&
                                    (minor != 7 || matchResult.groupValues[3].toInt() >= 1)
                                ) {
                                    result = true
                                }
                            } else {
                                result = true
                            }
                        }
                    }

                    result
                }
            }

            else -> {

                throw NullPointerException()
            }
        }
    }
}
