package app.net.ping

import app.ping.PingEntity
import app.ping.probe.tcp.SocketPingSession
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException

class TcpPingJob(private val entity: PingEntity, val job: PingAllJob) {
    suspend fun run() {

        val sessions = job.sessions
        // Port 443 is fixed; only the address varies per entity.
        val port = 443
        val address = entity.address
        val session = SocketPingSession(entity, port, job.retries, job.timeout, job.token, PingJobHolder(this))
        session.host = address
        // Listed before the first attempt, so the job's stop reaches a session still connecting.
        synchronized(sessions) { sessions.add(session) }

        val sockAddr = InetSocketAddress(session.host, session.timeout)

        // One slot per attempt; k holds the index of the last attempt whose time was recorded.
        val delaies = IntArray(session.interval)
        var k = -1
        for (i in 0 until session.interval) {
            if (session.stopped)
                break
            val start = System.currentTimeMillis()
            // Each attempt opens a fresh socket and always closes it; the inner catch logs and
            // rethrows so the outer handler decides what happens.
            try {
                try {
                    session.socket = Socket()
                    session.socket?.connect(sockAddr, session.retries * 1000)
                } catch (e: IOException) {
                    e.printStackTrace()
                    throw e
                } finally {
                    try {
                        session.socket?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                e.message
                val timedout = e is SocketTimeoutException
                // A failure on the first attempt reports the entity without a delay and ends the
                // job; later failures still record their elapsed time.
                if (i == 0) {
                    session.holder?.entity?.job?.notifier?.invoke(entity,"SIO")
                    return
                }

            }
            delaies[i] = (System.currentTimeMillis() - start).toInt()
            k = i

        }

        // k stays -1 when interval is 0 or the session was stopped before the first attempt.
        if(k==-1){
            session.holder?.entity?.job?.notifier?.invoke(entity,"SIO")
        }else{

            var acc = 0
            var min = 1000000
            var max = 0
            for (d in 0..k) {
                if (delaies[d] > max) max = delaies[d]
                if (delaies[d] < min) min = delaies[d]
                acc += delaies[d]
            }

            // Average over attempts 0..k, e.g. 30, 40 and 50 ms give 40; a zero average leaves
            // entity.delay unchanged.
            val elapsed = acc / (k + 1)
            if (elapsed > 0) entity.delay = elapsed

            session.holder?.entity?.job?.notifier?.invoke(entity,"SIO")
        }
    }
}
