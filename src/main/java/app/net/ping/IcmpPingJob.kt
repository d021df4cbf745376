/*
 * Runs the system ping command for one entity's address and sets entity.accessible from the exit
 * code: true for 0, false for any other. Ping count and timeout come from the launcher's batcher.
 * Stdout and stderr are each read on their own GlobalScope coroutine. Meanwhile run polls for the
 * exit every 30 ms and suspends between checks.
 */
package app.net.ping

import app.ping.PingEntity
import java.io.IOException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class IcmpPingJob(val launcher: PingLauncher, private val entity: PingEntity) {
    suspend fun run() {

        // Only addresses containing a dot and not equal to "0" are pinged; anything else returns
        // without touching the entity.
        if (entity.address != "0" && entity.address.contains(".")) {
            val address = entity.address
            val count = launcher.batcher.count
            val timeout = launcher.batcher.timeout
            var process: Process? = null
            try {
                // the address is passed as a single argument so it cannot add options
                process = Runtime.getRuntime().exec(arrayOf("ping", "-c", "$count", "-w", "$timeout", address))

            } catch (e: IOException) {
                // A failed start is only printed; the null check below then ends run.
                e.printStackTrace()
            }


            // If ping could not be started, accessible is left as it was.
            process ?: return

            // Both streams are drained on separate coroutines so the child process cannot block on
            // a full pipe.
            val errorPacket = StreamPacket(process.errorStream, "ERROR:$address", entity)
            GlobalScope.launch {
                val outputReader = PingOutputReader(this, errorPacket, null)
                outputReader.run()
            }
            val outputPacket = StreamPacket(process.inputStream, "OUTPUT:$address", entity)
            val resultForwarder = ResultForwarder(this)
            // Only the stdout reader gets the ResultForwarder; the stderr reader gets null.
            GlobalScope.launch {
                val outputReader = PingOutputReader(this, outputPacket, resultForwarder)
                outputReader.run()

            }

            // The polling limit depends only on count; the timeout passed to ping does not change
            // it.
            val limitMs = launcher.batcher.count*1000
            var waitTime = 0


            // exitValue throws IllegalThreadStateException until ping exits; polling stops once
            // waitTime reaches count*1000, e.g. 4000 for count 4, leaving accessible unset.
            while (waitTime < limitMs) {
                try {
                    val exit = process.exitValue()
                    // The first exit value seen decides the result, and the loop stops there.
                    entity.accessible = exit == 0
                    break
                } catch (e: IllegalThreadStateException) {
                    waitTime += 30
                    // delay suspends rather than blocking, so other coroutines on this thread keep
                    // running while ping works.
                    delay(30)
                }
            }

        }

    }
}
