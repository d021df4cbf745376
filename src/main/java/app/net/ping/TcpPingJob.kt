package app.net.ping

import app.ping.PingEntity
import app.ping.probe.tcp.SocketPingSession
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

class TcpPingJob(private val entity: PingEntity, val parent: PingAllJob) {
    suspend fun run() {

        val sessions = parent.sessions
        // Port 443 is fixed; only the address varies per entity.
        val port = 443
        val address = entity.address
        val session = SocketPingSession(entity, port, parent.retries, parent.timeout, parent.token, PingJobHolder(this))
        session.host = address
        // Listed before the first attempt, so the job's stop reaches a session still connecting.
        synchronized(sessions) { sessions.add(session) }

        val sockAddr = InetSocketAddress(session.host, session.port)

        // One slot per attempt; lastAttempt holds the index of the last attempt whose time was
        // recorded.
        val delays = IntArray(session.attempts)
        var lastAttempt = -1
        for (i in 0 until session.attempts) {
            if (session.stopped)
                break
            val start = System.currentTimeMillis()
            // Each attempt opens a fresh socket and always closes it; the inner catch logs and
            // rethrows so the outer handler decides what happens.
            try {
                try {
                    session.socket = Socket()
                    session.socket?.connect(sockAddr, session.timeout * 1000)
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
                // A failure on the first attempt reports the entity without a delay and ends the
                // job; later failures still record their elapsed time.
                if (i == 0) {
                    session.holder?.pingJob?.parent?.notifier?.invoke(entity,"SIO")
                    return
                }

            }
            delays[i] = (System.currentTimeMillis() - start).toInt()
            lastAttempt = i

        }

        // lastAttempt stays -1 when attempts is 0 or the session was stopped before the first
        // attempt.
        if(lastAttempt==-1){
            session.holder?.pingJob?.parent?.notifier?.invoke(entity,"SIO")
        }else{

            var acc = 0
            var min = 1000000
            var max = 0
            for (d in 0..lastAttempt) {
                if (delays[d] > max) max = delays[d]
                if (delays[d] < min) min = delays[d]
                acc += delays[d]
            }

            // Average over attempts 0..lastAttempt, e.g. 30, 40 and 50 ms give 40; a zero average
            // leaves entity.delay unchanged.
            val elapsed = acc / (lastAttempt + 1)
            if (elapsed > 0) entity.delay = elapsed

            session.holder?.pingJob?.parent?.notifier?.invoke(entity,"SIO")
        }
    }
}
