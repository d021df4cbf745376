package app.tracker.binder;

import com.proxy.core.aidl.IVpnService;

/**
 * Told the service once it is bound. StateChangeTask and VpnConnection cast it to ConnectPresenter.
 */
public interface ConnectionCallback {
    void fetchServiceState(IVpnService service);
}
