/*
 * Pings every entity over TCP on port 443, then hands the same list to onDone. Below Android O it
 * runs blocking TcpPingJobs in groups of 25 on GlobalScope, waits timeout seconds per group and
 * then stops every session in the shared list. From O on it starts one asynchronous channel
 * connect per entity, waits timeout seconds once and stops all sessions.
 */
package app.net.ping

import android.os.Build
import app.ping.PingEntity
import app.ping.probe.tcp.SocketCompletionHandler
import app.ping.probe.tcp.Stoppable
import app.ping.probe.tcp.TcpPingSession
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.channels.AsynchronousSocketChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.ceil
import kotlin.math.min

class PingAllJob (val entities:List<PingEntity>,val sessions:ArrayList<Stoppable?>,val retries:Int,val timeout:Int,val notifier:ResultNotifier, val token: SignalToken,private val onDone:(List<PingEntity>)->Unit){
    suspend fun run() {


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            val limit= 25
            // Number of groups of 25. For example, 60 entities give ceil(2.4) = 3 groups: 0..25,
            // 25..50 and 50..60.
            val loops = ceil(entities.size.toDouble() / limit).toInt()
            for (i in 0 until(loops)) {
                val start = i * limit
                val end = min(entities.size, start + limit)
                val subList = entities.subList(start, end)

                // on lance les jobs
                subList.forEach {
                    // These jobs are not children of the caller, so the fixed delay below is the
                    // only wait for them.
                    GlobalScope.launch(Dispatchers.IO) {
                        TcpPingJob(it,this@PingAllJob).run()
                    }
                }

                // attendre la fin puis stopper
                delay(timeout*1000L)
                // The group's IO jobs add to the same list.
                synchronized(sessions) {
                    // Every listed session is stopped, including those from earlier groups.
                    sessions.forEach {
                        it?.stop()
                    }
                }
            }
        }else{

            for (entity in entities) {

                val port = 443
                val address = entity.address
                val session = TcpPingSession(entity, timeout, port, retries, PingSender(this))

                // An empty address skips the connect, yet the session is still listed and stopped
                // later.
                address.takeIf { it.isNotEmpty() }?.run {
                    InetSocketAddress(this, port).also { sockAddr ->
                        try {
                            val channel = AsynchronousSocketChannel.open()
                            session.channel = channel
                            session.startTime = System.currentTimeMillis()
                            // connect returns at once, and its outcome arrives through
                            // SocketCompletionHandler.
                            channel.connect(sockAddr, null, SocketCompletionHandler(session, this))
                        } catch (e: Exception) {
                            // If opening or connecting throws (an unresolved address too), the
                            // entity is reported immediately and the channel, if opened, is closed.
                            session.sender.ping(session.entity)

                            session.channel?.let {
                                try {
                                    it.close()
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }

                }
                sessions.add(session)
            }


            // One wait covers all entities, since every connect was started above.
            delay(timeout*1000L)

            sessions.forEach {
                it?.stop()
            }
        }



        onDone(entities)
    }
}
