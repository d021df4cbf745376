/*
 * Forwards each finished PingEntity to the ping job's notifier, always with the type label "AIO".
 */
package app.net.ping;

import app.ping.PingEntity;

public final class PingSender {
    public final PingAllJob pingJob;

    public final void ping(PingEntity pingEntity) {
        pingJob.getNotifier().invoke(pingEntity, "AIO");
    }

    public PingSender(PingAllJob pingJob) {
        this.pingJob = pingJob;
    }
}
