/*
 * Completion handler for the asynchronous socket connect of a TcpPingSession. On success it
 * records the elapsed milliseconds as the entity's delay. On either outcome it reports the entity
 * through the session's sender and then closes the channel.
 */
package app.ping.probe.tcp;

import java.io.IOException;
import java.nio.channels.AsynchronousSocketChannel;
import java.nio.channels.CompletionHandler;

public class SocketCompletionHandler implements CompletionHandler<Void, Void> {
    public final TcpPingSession session;
    public final String key;

    public SocketCompletionHandler(TcpPingSession session, String key) {
        this.session = session;
        this.key = key;
    }

    @Override
    public void completed(Void result, Void attachment) {
        long currentTime = System.currentTimeMillis();
        // Example: startTime 1000 and completion at 1042 store a delay of 42; startTime must be
        // set before the connect begins.
        session.entity.delay = (int) (currentTime - session.startTime);
        this.session.sender.ping(this.session.entity);

        try {
            AsynchronousSocketChannel channel = this.session.channel;
            if (channel != null) {
                channel.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void failed(Throwable exception, Void attachment) {
        this.session.sender.ping(this.session.entity);

        try {
            AsynchronousSocketChannel channel = this.session.channel;
            if (channel != null) {
                channel.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
