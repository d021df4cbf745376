/*
 * Contract for halting a ping session, implemented by both socket sessions.
 */
package app.ping.probe.tcp;

public interface Stoppable {
    void stop();
}
