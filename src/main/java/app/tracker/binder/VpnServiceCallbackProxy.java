/*
 * Sends stateChanged to a callback object that lives in another process by writing the call into a
 * parcel for the remote binder; it is the sending side that matches a Stub such as CallbackStub.
 */
package app.tracker.binder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.proxy.core.aidl.IVpnServiceCallback;

public class VpnServiceCallbackProxy implements IVpnServiceCallback {
    public IBinder remote;

    public VpnServiceCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public void stateChanged(int state, String profileName) {
        Parcel _data = Parcel.obtain();
        try {
            // The token and the order of the fields, an int then a string, must match what the
            // receiving stub reads for transaction code 1.
            _data.writeInterfaceToken("com.proxy.core.aidl.IVpnServiceCallback");
            _data.writeInt(state);
            _data.writeString(profileName);
            // One-way call: no reply parcel.
            this.remote.transact(1, _data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            // The RemoteException is rethrown unchecked because stateChanged declares none.
            throw sneakyThrow(e);
        } finally {
            _data.recycle();
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
