package app.net.ping;

public final class ServerHolder {
    public final TcpPingJob entity;

    public ServerHolder(TcpPingJob tcpPingJob) {
        this.entity = tcpPingJob;
    }
}
