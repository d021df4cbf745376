/*
 * Launches ICMP ping jobs through a PingLauncher in groups of 25, then calls onDone with the input
 * list. After each group it waits 500 ms, and waits longer and cancels only when some entity in
 * the group still lacks a delay.
 */
package app.net.ping

import app.ping.PingEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlin.math.ceil
import kotlin.math.min

class PingBatcher (val count:Int,val timeout:Int,val callback:((PingEntity)-> Unit)?, private val entities:List<PingEntity>,private val onDone:(List<PingEntity>)->Unit){
    suspend fun run(scope:CoroutineScope) {
        val launcher = PingLauncher(this, scope)
        val threshold = 500L
        val limit = 25
        val loops = ceil(entities.size.toDouble() / limit).toInt()


        // on lance les session
        val jobs = arrayListOf<Job>()
        for (i in 0 until(loops)) {
            val start = i * limit
            val end = min(entities.size, start + limit)
            val subList = entities.subList(start, end)
            subList.forEach {
                jobs += launcher.invoke(it)
            }

            delay(threshold)

            if(!subList.all { it.hasDelay }){
                // For example, count 3 adds 2500 ms, so the group waits 3 s in all. The cancel
                // that follows covers every job launched so far.
                delay(count*1000L - threshold)
                jobs.forEach { it.cancel() }
            }
        }
        onDone(entities)
    }
}
