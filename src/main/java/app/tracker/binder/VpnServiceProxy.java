/*
 * Calls the VPN service across processes when queryLocalInterface finds no local object. Each
 * method writes the interface token and its arguments into a parcel, sends it with a fixed
 * transaction code and, for two-way calls, reads the reply. The codes are 1 getState, 2
 * getProfileName, 3 onStopClicked, 4 onDeliver, 5 registerCallback and 6 unregisterCallback, and
 * they must match the service's stub. Each method recycles its parcels in finally.
 */
package app.tracker.binder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.proxy.core.aidl.IVpnService;
import com.proxy.core.aidl.IVpnServiceCallback;

public class VpnServiceProxy implements IVpnService {
    public IBinder remote;

    public VpnServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    /**
     * Unlike getState, this method lets a RemoteException reach the caller as declared.
     */
    @Override
    public String getProfileName() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.proxy.core.aidl.IVpnService");
            this.remote.transact(2, _data, _reply, 0);
            // readException rethrows any exception the service reported and must come before the
            // result is read, or the reply would be parsed wrongly.
            _reply.readException();
            return _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getState() {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.proxy.core.aidl.IVpnService");
            this.remote.transact(1, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void registerCallback(IVpnServiceCallback cb) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.proxy.core.aidl.IVpnService");
            // The callback must be a Stub so that its binder can be sent; any other implementation
            // fails with ClassCastException, and null sends a null binder.
            _data.writeStrongBinder(cb != null ? (IVpnServiceCallback.Stub) cb : null);
            this.remote.transact(5, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void unregisterCallback(IVpnServiceCallback cb) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.proxy.core.aidl.IVpnService");
            _data.writeStrongBinder(cb != null ? (IVpnServiceCallback.Stub) cb : null);
            // One-way call: no reply parcel.
            this.remote.transact(6, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void onDeliver(String message) {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.proxy.core.aidl.IVpnService");
            // The message is the only argument; the reply carries nothing but a possible exception
            // from the service.
            _data.writeString(message);
            this.remote.transact(4, _data, _reply, 0);
            _reply.readException();
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void onStopClicked() {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.proxy.core.aidl.IVpnService");
            // Sends only the token; the reply just reports whether the service threw.
            this.remote.transact(3, _data, _reply, 0);
            _reply.readException();
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
