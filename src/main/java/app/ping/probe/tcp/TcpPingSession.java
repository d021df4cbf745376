/*
 * State of one ping over an asynchronous socket channel, which needs Android API 26 or later;
 * SocketCompletionHandler reads its startTime, entity and sender to report the result.
 */
package app.ping.probe.tcp;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.nio.channels.AsynchronousSocketChannel;

import app.ping.PingEntity;
import app.net.ping.PingSender;

@RequiresApi(
        api = Build.VERSION_CODES.O
)
public final class TcpPingSession implements Stoppable {
    public AsynchronousSocketChannel channel;
    public PingEntity entity;
    public final int timeout;
    public final PingSender sender;
    public long startTime;

    @Override
    public void stop() {
        // Closing the channel also makes a pending connect finish through its handler's failed
        // path.
        try {
            this.channel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public TcpPingSession(PingEntity entity, int timeout, int port, int retries, PingSender sender) {
        this.entity = entity;
        this.timeout = timeout;
        this.sender = sender;
    }

}
