// Stand-in for the VPN core library's VpnService (com.proxy.core.bg.VpnService). The tunnel is a
// device, so this service only moves through the states and tells its bound clients: a start
// command goes Connecting, then Connected; a stop (IVpnService.onStopClicked, or the broadcast
// "com.github.shadowsocks.CLOSE") goes Stopping, then Stopped; "com.github.shadowsocks.RELOAD"
// stops and starts again. Bound with the action "com.github.shadowsocks.SERVICE" it serves
// IVpnService.
package com.proxy.core.bg;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.proxy.core.aidl.IVpnService;
import com.proxy.core.aidl.IVpnServiceCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class VpnService extends Service {
    public static class NullConnectionException extends NullPointerException {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<IVpnServiceCallback> callbacks = new ArrayList<>();
    /** The parameters the app delivers ("key:::value;..."). */
    private final HashMap<String, String> delivered = new HashMap<>();
    private BaseService.State state = BaseService.State.Idle;
    private long autoDisconnect;
    private boolean receiverRegistered;

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stop("com.github.shadowsocks.RELOAD".equals(intent.getAction()));
        }
    };

    private final Runnable autoStop = new Runnable() {
        @Override
        public void run() {
            stop(false);
        }
    };

    private final IVpnService.Stub binder = new IVpnService.Stub() {
        @Override
        public int getState() {
            return state.ordinal();
        }

        @Override
        public String getProfileName() {
            // The stand-in keeps no profile of its own.
            return "";
        }

        @Override
        public void onStopClicked() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stop(false);
                }
            });
        }

        @Override
        public void onDeliver(String message) {
            for (String pair : message.split(";")) {
                String[] kv = pair.split(":::", 2);
                if (kv.length == 2) delivered.put(kv[0], kv[1]);
            }
        }

        @Override
        public void registerCallback(IVpnServiceCallback cb) {
            synchronized (callbacks) {
                callbacks.add(cb);
            }
        }

        @Override
        public void unregisterCallback(IVpnServiceCallback cb) {
            synchronized (callbacks) {
                for (int i = callbacks.size() - 1; i >= 0; i--) {
                    if (callbacks.get(i).asBinder() == cb.asBinder()) callbacks.remove(i);
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        if (!"com.github.shadowsocks.SERVICE".equals(intent.getAction())) return null;
        autoDisconnect = intent.getLongExtra("auto_disconnect", 0L);
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (state == BaseService.State.Idle || state == BaseService.State.Stopped) start();
        return START_NOT_STICKY;
    }

    private void start() {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter("com.github.shadowsocks.CLOSE");
            filter.addAction("com.github.shadowsocks.RELOAD");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) registerReceiver(closeReceiver, filter, RECEIVER_NOT_EXPORTED);
            else registerReceiver(closeReceiver, filter);
            receiverRegistered = true;
        }
        changeState(BaseService.State.Connecting);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != BaseService.State.Connecting) return;
                changeState(BaseService.State.Connected);
                if (autoDisconnect > 0) handler.postDelayed(autoStop, autoDisconnect);
            }
        });
    }

    private void stop(final boolean restart) {
        if (state != BaseService.State.Connecting && state != BaseService.State.Connected) return;
        handler.removeCallbacks(autoStop);
        changeState(BaseService.State.Stopping);
        handler.post(new Runnable() {
            @Override
            public void run() {
                changeState(BaseService.State.Stopped);
                if (restart) start();
            }
        });
    }

    private void changeState(BaseService.State newState) {
        state = newState;
        ArrayList<IVpnServiceCallback> list;
        synchronized (callbacks) {
            list = new ArrayList<>(callbacks);
        }
        for (IVpnServiceCallback cb : list) {
            try {
                cb.stateChanged(newState.ordinal(), null);
            } catch (RemoteException e) {
                // the client is gone
            }
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (receiverRegistered) {
            unregisterReceiver(closeReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }
}
