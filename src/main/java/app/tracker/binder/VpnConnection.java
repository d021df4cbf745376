/*
 * Binds to the VPN service, holds its binder, interface and registration flags, and routes service
 * events to a ConnectionCallback. bind starts the binding, and onServiceConnected then wraps the
 * binder, registers callbackStub and lets the presenter fetch the service state; later state
 * changes reach handler through callbackStub. disconnect undoes all of this and must run before
 * bind can work again, because bind does nothing while bound is set. binderDied and
 * onServiceDisconnected drop the service but keep the callback.
 */
package app.tracker.binder;

import kotlin.jvm.internal.Intrinsics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.proxy.core.aidl.IVpnService;
import com.proxy.core.bg.VpnService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.home.ui.ConnectPresenter;

public final class VpnConnection implements ServiceConnection, IBinder.DeathRecipient {
    public IBinder binder;
    public boolean bound;
    /**
     * Set by bind and cleared only by disconnect; CallbackStub and binderDied check it before
     * posting anything.
     */
    public ConnectionCallback callback;
    public final CallbackStub callbackStub;
    /**
     * Records whether callbackStub is registered with the current service, so it is registered
     * once per connection and unregistered only if it was registered.
     */
    public boolean callbackRegistered;
    public final Handler handler;
    public boolean linkToDeath;
    @Nullable
    public IVpnService service;

    public VpnConnection(@NotNull Handler handler, boolean linkToDeath) {
        Intrinsics.checkParameterIsNotNull(handler, "handler");
        this.handler = handler;
        this.linkToDeath = linkToDeath;
        this.callbackStub = new CallbackStub(this);
    }

    public final void bind(@NotNull Context context, long autoDisconnect, @NotNull ConnectionCallback callback) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        // A second call while bound is ignored; an unbound connection that still holds a callback
        // fails with IllegalStateException.
        if (!this.bound) {
            this.bound = true;
            boolean noCallback = false;
            if (this.callback == null) {
                noCallback = true;
            }
            if (noCallback) {
                this.callback = callback;
                Intent serviceIntent = new Intent(context, VpnService.class).setAction("com.github.shadowsocks.SERVICE");
                Intrinsics.checkExpressionValueIsNotNull(serviceIntent, "Intent(context, serviceC\u2026setAction(Action.SERVICE)");
                // The auto_disconnect extra is sent only for positive values; zero or a negative
                // value leaves it out.
                if (autoDisconnect > 0) {
                    serviceIntent.putExtra("auto_disconnect", autoDisconnect);
                }
                // BIND_AUTO_CREATE: binding starts the service if it is not running.
                context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
                return;
            }
            throw new IllegalStateException("Check failed.");
        }
    }

    public final void disconnect(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        IVpnService vpnService = this.service;
        // Unregistering has to come before unbinding because it needs the live service; a
        // RemoteException is ignored because the connection is being torn down.
        if (!(vpnService == null || !this.callbackRegistered)) {
            try {
                vpnService.unregisterCallback(this.callbackStub);
            } catch (RemoteException e) {
            }
        }
        this.callbackRegistered = false;
        if (this.bound) {
            try {
                // unbindService throws IllegalArgumentException for a connection the system does
                // not know; catching it lets disconnect finish clearing its state.
                context.unbindService(this);
            } catch (IllegalArgumentException e) {
            }
        }
        this.bound = false;
        if (this.linkToDeath) {
            IBinder linkedBinder = this.binder;
            if (linkedBinder != null) {
                linkedBinder.unlinkToDeath(this, 0);
            }
        }
        this.binder = null;
        this.service = null;
        // Clearing the callback stops CallbackStub and binderDied from posting further events to
        // the presenter.
        this.callback = null;
    }

    @Override
    public void binderDied() {
        // Runs on a binder thread; the callback's reaction is posted to handler so it runs on that
        // handler's thread.
        this.service = null;
        ConnectionCallback connectionCallback = this.callback;
        if (connectionCallback != null) {
            this.handler.post(new InvokeRunnable(new BinderDeathReference(connectionCallback)));
        }
    }

    @Override
    public void onServiceConnected(@Nullable ComponentName name, @NotNull IBinder binder) {
        Intrinsics.checkParameterIsNotNull(binder, "binder");
        this.binder = binder;
        if (this.linkToDeath) {
            try {
                // A RemoteException here, for example when the service process is already dead, is
                // rethrown unchecked out of onServiceConnected.
                binder.linkToDeath(this, 0);
            } catch (RemoteException e) {
                throw sneakyThrow(e);
            }
        }
        // A service in this process hands out its own object; a remote one is reached through a proxy.
        IInterface localInterface = binder.queryLocalInterface("com.proxy.core.aidl.IVpnService");
        IVpnService vpnService;
        if (localInterface != null && localInterface instanceof IVpnService) {
            vpnService = (IVpnService) localInterface;
        } else {
            vpnService = new VpnServiceProxy(binder);
        }
        if (vpnService != null) {
            this.service = vpnService;
            // Registration happens once per connection; if it fails the flag stays false, so a
            // later connection tries again.
            if (!this.callbackRegistered) {
                try {
                    vpnService.registerCallback(this.callbackStub);
                    this.callbackRegistered = true;
                } catch (RemoteException e) {
                }
            }
            ConnectionCallback connectionCallback = this.callback;
            if (connectionCallback != null) {
                ((ConnectPresenter) connectionCallback).fetchServiceState(vpnService);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    @Override
    public void onServiceDisconnected(@Nullable ComponentName name) {
        // Called when the service process goes away; callback and bound stay set, so when the
        // binding is restored onServiceConnected registers callbackStub again.
        IVpnService vpnService = this.service;
        if (!(vpnService == null || !this.callbackRegistered)) {
            try {
                vpnService.unregisterCallback(this.callbackStub);
            } catch (RemoteException e) {
            }
        }
        this.callbackRegistered = false;
        this.service = null;
        this.binder = null;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
