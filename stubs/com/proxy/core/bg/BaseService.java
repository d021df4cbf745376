// Stand-in for the VPN core library's BaseService (com.proxy.core.bg): only the service states the
// app uses. The order is the wire format (the state crosses the binder as its ordinal).
package com.proxy.core.bg;

public class BaseService {
    public enum State {
        Idle, Connecting, Connected, Stopping, Stopped
    }
}
