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

/**
 * Binds to VpnService, registers callbackStub at most once per binding, and, if linkToDeath is
 * set, watches the binder for death.
 */
public final class VpnConnection implements ServiceConnection, IBinder.DeathRecipient {
    public IBinder binder;
    public boolean bound;
    public ConnectionCallback callback;
    public final CallbackStub callbackStub;
    public boolean callbackRegistered;
    public final Handler handler;
    public boolean linkToDeath;
    @Nullable
    public IVpnService service;

    public VpnConnection(@NotNull Handler handler2, boolean linkToDeath2) {
        Intrinsics.checkParameterIsNotNull(handler2, "handler");
        this.handler = handler2;
        this.linkToDeath = linkToDeath2;
        this.callbackStub = new CallbackStub(this);
    }

    public final void bind(@NotNull Context context, long autoDisconnect, @NotNull ConnectionCallback callback2) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(callback2, "callback");
        // Does nothing while already bound.
        if (!this.bound) {
            this.bound = true;
            boolean noCallback = false;
            if (this.callback == null) {
                noCallback = true;
            }
            if (noCallback) {
                this.callback = callback2;
                Intent serviceIntent = new Intent(context, VpnService.class).setAction("com.github.shadowsocks.SERVICE");
                Intrinsics.checkExpressionValueIsNotNull(serviceIntent, "Intent(context, serviceC\u2026setAction(Action.SERVICE)");
                // auto_disconnect is sent only when positive. Zero or a negative value omits it.
                if (autoDisconnect > 0) {
                    serviceIntent.putExtra("auto_disconnect", autoDisconnect);
                }
                // Flag 1 is BIND_AUTO_CREATE, so binding starts the service if it is not running.
                context.bindService(serviceIntent, this, 1);
                return;
            }
            // Reached when a callback is still set while unbound. disconnect clears it.
            throw new IllegalStateException("Check failed.".toString());
        }
    }

    public final void disconnect(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        IVpnService iVpnService = this.service;
        // Unregisters only if registered. RemoteException is ignored because the service may
        // already be gone.
        if (!(iVpnService == null || !this.callbackRegistered)) {
            try {
                iVpnService.unregisterCallback(this.callbackStub);
            } catch (RemoteException e) {
            }
        }
        this.callbackRegistered = false;
        if (this.bound) {
            try {
                // IllegalArgumentException from unbinding a connection the system no longer holds
                // is ignored.
                context.unbindService(this);
            } catch (IllegalArgumentException e) {
            }
        }
        this.bound = false;
        // Unlinks only when linking was requested at construction.
        if (this.linkToDeath) {
            IBinder iBinder = this.binder;
            if (iBinder != null) {
                iBinder.unlinkToDeath(this, 0);
            }
        }
        this.binder = null;
        this.service = null;
        // Once callback is null, CallbackStub drops further stateChanged calls. Tasks already
        // posted still run.
        this.callback = null;
    }

    @Override
    public void binderDied() {
        // The callback is notified through the handler, not on the thread that reports the death.
        this.service = null;
        ConnectionCallback connectionCallback = this.callback;
        if (connectionCallback != null) {
            this.handler.post(new InvokeRunnable(new BinderDeathReference(connectionCallback)));
        }
    }

    @Override
    public void onServiceConnected(@Nullable ComponentName name, @NotNull IBinder binder2) {
        Intrinsics.checkParameterIsNotNull(binder2, "binder");
        this.binder = binder2;
        if (this.linkToDeath) {
            try {
                // Linking fails if the binder is already dead. The RemoteException is rethrown
                // unchecked.
                binder2.linkToDeath(this, 0);
            } catch (RemoteException e) {
                throw sneakyThrow(e);
            }
        }
        // A service in this process hands out its own object; a remote one is reached through a proxy.
        IInterface localInterface = binder2.queryLocalInterface("com.proxy.core.aidl.IVpnService");
        IVpnService iVpnService;
        if (localInterface != null && localInterface instanceof IVpnService) {
            iVpnService = (IVpnService) localInterface;
        } else {
            iVpnService = new VpnServiceProxy(binder2);
        }
        if (iVpnService != null) {
            this.service = iVpnService;
            // If registration fails, callbackRegistered stays false and the next
            // onServiceConnected tries again.
            if (!this.callbackRegistered) {
                try {
                    iVpnService.registerCallback(this.callbackStub);
                    this.callbackRegistered = true;
                } catch (RemoteException e) {
                }
            }
            // The callback must be a ConnectPresenter. It reads the current state from the
            // service.
            ConnectionCallback connectionCallback = this.callback;
            if (connectionCallback != null) {
                ((ConnectPresenter) connectionCallback).fetchServiceState(iVpnService);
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
        IVpnService iVpnService = this.service;
        if (!(iVpnService == null || !this.callbackRegistered)) {
            try {
                iVpnService.unregisterCallback(this.callbackStub);
            } catch (RemoteException e) {
            }
        }
        // bound and callback are kept, so the same binding can reconnect without calling connect
        // again.
        this.callbackRegistered = false;
        this.service = null;
        this.binder = null;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
