/*
 * Starts one job per entity on the IO dispatcher of the given scope, running an IcmpPingJob that
 * can reach the batcher through this launcher.
 */
package app.net.ping

import app.ping.PingEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PingLauncher (val batcher:PingBatcher, private val scope:CoroutineScope): (PingEntity)-> Job {
    override fun invoke(pingEntity: PingEntity):Job {
        return scope.launch(Dispatchers.IO) {
            IcmpPingJob(this@PingLauncher, pingEntity).run()
        }
    }
}
