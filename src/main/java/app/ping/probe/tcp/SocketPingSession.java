/*
 * Holds the target, timing settings and live socket for one socket-based ping, and lets the ping
 * be halted through Stoppable.
 */
package app.ping.probe.tcp;

import java.io.IOException;
import java.net.Socket;

import app.ping.PingEntity;
import app.net.ping.PingJobHolder;
import app.net.ping.SignalToken;

public final class SocketPingSession implements Stoppable {
    public String host;
    public boolean stopped;
    public Socket socket = null;
    public PingEntity entity = null;
    public final int port;
    public final int attempts;
    public final int timeout;
    public final PingJobHolder holder;
    public SignalToken token;

    @Override
    public void stop() {
        // The flag is set before closing, so code woken by the close can see the session was
        // stopped; closing a socket makes a thread blocked on it fail with an exception.
        this.stopped = true;
        Socket socket = this.socket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    public SocketPingSession(PingEntity entity, int port, int attempts, int timeout, SignalToken token, PingJobHolder holder) {
        this.entity = entity;
        this.port = port;
        this.attempts = attempts;
        this.timeout = timeout;
        this.holder = holder;
        this.token = token;
    }


}
