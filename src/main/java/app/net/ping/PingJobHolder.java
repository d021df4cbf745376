/*
 * Carries one TcpPingJob reference, fixed at construction.
 */
package app.net.ping;

public final class PingJobHolder {
    public final TcpPingJob pingJob;

    public PingJobHolder(TcpPingJob tcpPingJob) {
        this.pingJob = tcpPingJob;
    }
}
