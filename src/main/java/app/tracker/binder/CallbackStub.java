/*
 * Receives VPN state changes from the service over binder and hands each one to the owning
 * connection's handler, so the presenter's work runs on that handler's thread, not the binder
 * thread.
 */
package app.tracker.binder;

import com.proxy.core.aidl.IVpnServiceCallback;

import org.jetbrains.annotations.Nullable;

public final class CallbackStub extends IVpnServiceCallback.Stub {
    public final VpnConnection owner;

    public CallbackStub(VpnConnection owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(int state, @Nullable String profileName) {
        VpnConnection vpnConnection = this.owner;
        ConnectionCallback connectionCallback = vpnConnection.callback;
        if (connectionCallback != null) {
            // The callback is read when the event arrives, so once disconnect has cleared it,
            // later events are dropped.
            vpnConnection.handler.post(new StateChangeTask(connectionCallback, state, profileName));
        }
    }
}
