package app.net.ping;

public final class PingJobHolder {
    public final TcpPingJob entity;

    public PingJobHolder(TcpPingJob tcpPingJob) {
        this.entity = tcpPingJob;
    }
}
