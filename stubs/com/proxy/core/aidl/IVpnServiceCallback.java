// Stand-in for the VPN core library's aidl interface com.proxy.core.aidl.IVpnServiceCallback: the
// service tells its clients each state change (code 1, one-way: state ordinal, then a message).
package com.proxy.core.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVpnServiceCallback extends IInterface {
    void stateChanged(int state, String profileName) throws RemoteException;

    abstract class Stub extends Binder implements IVpnServiceCallback {
        public static final String DESCRIPTOR = "com.proxy.core.aidl.IVpnServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                int state = data.readInt();
                stateChanged(state, data.readString());
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
