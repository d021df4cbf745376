package app.net.ping;

import app.ping.PingEntity;

public final class PingSender {
    public final PingAllJob pingService;

    public final void ping(PingEntity pingEntity) {
        pingService.getNotifier().invoke(pingEntity, "AIO");
    }

    public PingSender(PingAllJob pingService) {
        this.pingService = pingService;
    }
}
