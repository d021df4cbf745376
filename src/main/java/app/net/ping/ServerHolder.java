package app.net.ping;

import app.ping.PingEntity;

public final class ServerHolder {
    public final PingEntity entity;

    public ServerHolder(PingEntity pingEntity) {
        this.entity = pingEntity;
    }
}
