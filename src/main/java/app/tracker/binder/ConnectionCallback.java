package app.tracker.binder;

/**
 * Marker type. StateChangeTask and VpnConnection cast it to ConnectPresenter.
 */
public interface ConnectionCallback {
}
