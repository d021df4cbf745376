/*
 * Applies one VPN state change on the handler thread by mapping the raw index to a service state,
 * updating the shared state in AppContextHolder and driving the presenter's reaction. On Connected
 * it subscribes to a push topic for the chosen server group, or stops the service if a reconnect
 * is under way. On Stopped it either restarts the connection when pendingRestart is set or reports
 * usage. Except for the reconnect early return, each run ends by asking the view to show the
 * current state.
 */
package app.tracker.binder;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.proxy.core.bg.BaseService;
import com.ixdevo.vpn.connect.StatisticFilter;
import com.ixdevo.vpn.home.ui.MainActivity;

import app.delay.DelayReporter;
import app.home.ui.ConnectPresenter;
import app.profile.AppContextHolder;
import app.profile.Profile;
import com.gallarel.framework.util.storage.StorageHelper;
import unnamed.MainActivityAction;
import unnamed.TaskCompleteListener;

import java.util.ArrayList;
import java.util.Objects;

public final class StateChangeTask implements Runnable {
    public final ConnectionCallback callback;
    public final String message;
    /**
     * Index into BaseService.State.values() as sent across binder; a value outside that range
     * throws as soon as run starts.
     */
    public final int stateIndex;

    public StateChangeTask(ConnectionCallback callback, int stateIndex, String message) {
        this.callback = callback;
        this.stateIndex = stateIndex;
        this.message = message;
    }

    @Override
    public final void run() {
        // The callback given to VpnConnection.bind must be a ConnectPresenter, otherwise this cast
        // throws ClassCastException.
        ConnectPresenter connectPresenter = (ConnectPresenter) this.callback;
        BaseService.State state = BaseService.State.values()[this.stateIndex];
        Objects.requireNonNull(connectPresenter);
        Intrinsics.checkParameterIsNotNull(state, "state");
        // The message text itself is not written; a non-null message only causes the connectLog
        // tag to be logged when storage logging is enabled.
        if (this.message != null) {
            StorageHelper log = StorageHelper.INSTANCE;
            String tag = "connectLog";
            Intrinsics.checkParameterIsNotNull(tag, "tag");
            if (log.isEnabled()) {
                log.write(tag);
            }
        }
        // Stays null when there is no current profile, so usage is then reported without a host.
        String host = null;
        switch (state) {
            case Stopping:
                // While pendingRestart is set, the stop is shown as Connecting, because the coming
                // Stopped starts a new connection.
                AppContextHolder.INSTANCE.setState(connectPresenter.pendingRestart ? BaseService.State.Connecting : BaseService.State.Stopping);
                break;
            case Connected:
                AppContextHolder appContextHolder = AppContextHolder.INSTANCE;
                // A reconnect is in progress, so the connection that just came up is shut down at
                // once and shown as Stopping, and the return skips the view refresh at the end;
                // the next Stopped clears the flag.
                if (AppContextHolder.reconnecting.get()) {
                    appContextHolder.setState(BaseService.State.Stopping);
                    appContextHolder.stopService(false);
                    return;
                }
                appContextHolder.setState(BaseService.State.Connected);
                connectPresenter.runOnView(MainActivityAction.connected);
                Activity activity = connectPresenter.activity;
                Intrinsics.checkParameterIsNotNull(activity, "act");
                // The selected server's actionName picks the push topic; a null name or one that
                // matches no case subscribes to nothing.
                String name = ((MainActivity) activity).getServerInfo().actionName;
                if (name != null) {
                    // Subscribe to the push topic of the selected server group.
                    switch (name) {
                        case "PUBG Mobile lite":
                            Intrinsics.checkParameterIsNotNull("PubgLiteUser", "topic");
                            FirebaseMessaging.getInstance().subscribeToTopic("PubgLiteUser").addOnCompleteListener(new TaskCompleteListener(0, null));
                            break;
                        case "PUBG Mobile":
                            Intrinsics.checkParameterIsNotNull("PubgUser", "topic");
                            FirebaseMessaging.getInstance().subscribeToTopic("PubgUser").addOnCompleteListener(new TaskCompleteListener(0, null));
                            break;
                        case "Video and Music":
                            Intrinsics.checkParameterIsNotNull("NetflixUser", "topic");
                            FirebaseMessaging.getInstance().subscribeToTopic("NetflixUser").addOnCompleteListener(new TaskCompleteListener(0, null));
                            break;
                        case "Call of Duty Mobile":
                            Intrinsics.checkParameterIsNotNull("CodmUser", "topic");
                            FirebaseMessaging.getInstance().subscribeToTopic("CodmUser").addOnCompleteListener(new TaskCompleteListener(0, null));
                            break;
                        default:
                            break;
                    }
                }
                break;
            case Stopped:
                AppContextHolder contextHolder = AppContextHolder.INSTANCE;
                // Cleared on every Stopped, so the Connected check above sees the flag only until
                // the next stop.
                AppContextHolder.reconnecting.set(false);
                if (connectPresenter.pendingRestart) {
                    // pendingRestart is consumed once, before the retry starts, so a later Stopped
                    // shows Stopped.
                    connectPresenter.pendingRestart = false;
                    contextHolder.setState(BaseService.State.Connecting);
                    if (connectPresenter.isSmartConnect) {
                        // With smart connect the request id list is emptied, so the new smart
                        // attempt starts with no request ids.
                        ArrayList<String> requestIds = connectPresenter.requestIdList;
                        if (requestIds != null) {
                            requestIds.clear();
                        }
                        StatisticFilter.Companion.log("action", "to re-smart-connection");
                        connectPresenter.startSmartAttempt();
                    } else {
                        StatisticFilter.Companion.log("action", "to reconnection");
                        // Without smart connect, the server currently shown in the view is
                        // connected again, with the saved reconnect flag.
                        connectPresenter.connectToServer(((MainActivity) connectPresenter.view).getServerInfo(), connectPresenter.reconnectFlag, "reconnect");
                    }
                } else {
                    contextHolder.setState(BaseService.State.Stopped);
                    DelayReporter reporter = DelayReporter.INSTANCE;
                    Profile currentProfile = contextHolder.currentProfile();
                    if (currentProfile != null) {
                        host = currentProfile.host;
                    }
                    // The duration is the time since connectStartTime; for example, a start at
                    // 1,000 ms and a stop at 61,000 ms report 60,000 ms.
                    DelayReporter.reportUsageDefault(reporter, 0, host, connectPresenter.isSmartConnect, System.currentTimeMillis() - connectPresenter.connectStartTime, null, 16);
                }
                break;
            default:
                break;
        }
        // Runs for every state except the Connected-while-reconnecting path, which returns early.
        connectPresenter.runOnView(MainActivityAction.currentState);
    }
}
