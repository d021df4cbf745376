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
    public final int timeout;
    public final int interval;
    public final int retries;
    public final PingJobHolder holder;
    public SignalToken token;

    @Override
    public void stop() {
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

    public SocketPingSession(PingEntity entity, int timeout, int interval, int retries, SignalToken token, PingJobHolder holder) {
        this.entity = entity;
        this.timeout = timeout;
        this.interval = interval;
        this.retries = retries;
        this.holder = holder;
        this.token = token;
    }


}
