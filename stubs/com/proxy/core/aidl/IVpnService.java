// Stand-in for the VPN core library's aidl interface com.proxy.core.aidl.IVpnService, with the
// transaction codes of the app's client proxy (app.tracker.binder.VpnServiceProxy): getState 1,
// getProfileName 2, onStopClicked 3, onDeliver 4, registerCallback 5, unregisterCallback 6 (one-way).
package com.proxy.core.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVpnService extends IInterface {
    int getState() throws RemoteException;

    String getProfileName() throws RemoteException;

    void onStopClicked() throws RemoteException;

    void onDeliver(String message) throws RemoteException;

    void registerCallback(IVpnServiceCallback cb) throws RemoteException;

    void unregisterCallback(IVpnServiceCallback cb) throws RemoteException;

    abstract class Stub extends Binder implements IVpnService {
        public static final String DESCRIPTOR = "com.proxy.core.aidl.IVpnService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static IVpnServiceCallback callback(final IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(IVpnServiceCallback.Stub.DESCRIPTOR);
            if (local instanceof IVpnServiceCallback) return (IVpnServiceCallback) local;
            // A callback in another process: stateChanged is code 1, one-way.
            return new IVpnServiceCallback() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }

                @Override
                public void stateChanged(int state, String profileName) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(IVpnServiceCallback.Stub.DESCRIPTOR);
                        data.writeInt(state);
                        data.writeString(profileName);
                        binder.transact(1, data, null, IBinder.FLAG_ONEWAY);
                    } finally {
                        data.recycle();
                    }
                }
            };
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < 1 || code > 6) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1:
                    int state = getState();
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                case 2:
                    String name = getProfileName();
                    reply.writeNoException();
                    reply.writeString(name);
                    return true;
                case 3:
                    onStopClicked();
                    reply.writeNoException();
                    return true;
                case 4:
                    onDeliver(data.readString());
                    reply.writeNoException();
                    return true;
                case 5:
                    registerCallback(callback(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    unregisterCallback(callback(data.readStrongBinder()));
                    return true;
            }
        }
    }
}
