/*
 * Passes each finished entity to the batcher's callback, found through the job's launcher. When no
 * callback is set, nothing is forwarded.
 */
package app.net.ping

import app.ping.PingEntity

class ResultForwarder(private val pingJob: IcmpPingJob) : (PingEntity) -> Unit {
    override fun invoke(entity: PingEntity) {

        BatchRunner.instance.apply {
            if (BatchRunner.testMode) {
            }
        }
        pingJob.launcher.batcher.also { pingBatcher ->
            pingBatcher.callback?.invoke(entity)
        }

    }
}
