package app.net.ping

import android.text.TextUtils
import app.ping.PingEntity
import kotlinx.coroutines.CoroutineScope
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * Reads ping output to end of stream; each "avg" line that parses sets packet.pingEntity.delay and
 * invokes callback, so it may fire more than once.
 */
class PingOutputReader(val scope: CoroutineScope, val packet: StreamPacket, val callback: ((PingEntity) -> Unit)?) {
    fun run() {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(InputStreamReader(packet.stream!!))
            while (true) {
                val line = reader.readLine() ?: break
                if (line.contains("avg")) {
                    // Integer part of the average round-trip time in the ping summary line
                    val startIndex = line.indexOf("/", 20)
                    // Example: "rtt min/avg/max/mdev = 10.1/23.4/30.2/1.0 ms" gives the slash
                    // before 23.4 and the following dot, yielding "23".
                    val endIndex = line.indexOf(".", startIndex)
                    val substring = line.substring(startIndex + 1, endIndex)
                    if (TextUtils.isDigitsOnly(substring)) {
                        packet.pingEntity.delay = Integer.parseInt(substring)
                        callback?.invoke(packet.pingEntity)
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                // Both are closed here so the stream is released even when the reader was never
                // created.
                packet.stream?.close()
                reader?.close()
            } catch (e2: IOException) {
                e2.printStackTrace()
            }
        }
    }
}
