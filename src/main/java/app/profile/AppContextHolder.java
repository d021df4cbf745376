/*
 * Holds process-wide VPN state in static fields and gives the rest of the app one place to read it
 * and to start, stop or restart the VPN service. init must run first, because startVpnService,
 * stopService and gotoStore all go through the stored Application. setState keeps state and
 * connectedJob in step: the job is active only while the state is Connected, and it is completed
 * on any other state, so code waiting on it resumes when the connection ends. The job is already
 * completed at class load, so waiting on it before the first Connected returns at once.
 */
package app.profile;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.proxy.core.bg.BaseService;
import com.proxy.core.bg.VpnService;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.reflect.KClass;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * The app-wide VPN state: the application context, the service state and flags, the chosen
 * profile, and the calls that start and stop the VPN service.
 */
public final class AppContextHolder {
    public static final AppContextHolder INSTANCE = new AppContextHolder();

    /**
     * Writes should go through setState; a direct assignment to this public field leaves
     * connectedJob as it was.
     */
    public static BaseService.State state = BaseService.State.Idle;
    /** The state the main screen shows (it leads the service's own state while a connect is set up). */
    public static BaseService.State uiState = BaseService.State.Idle;
    public static boolean connected;
    /** Set when the user stops a connect that is still under way; toggleVpn consumes it. */
    public static final AtomicBoolean connecting = new AtomicBoolean(false);
    public static final AtomicBoolean reconnecting = new AtomicBoolean(false);
    public static final AtomicBoolean splashRequested = new AtomicBoolean(false);
    public static final AtomicBoolean enabled = new AtomicBoolean(false);
    /** Active while the VPN is connected. */
    public static Job connectedJob = JobKt.Job(null);

    private static Application app;
    private static String packageName;
    private static File recordFile;
    private static KClass<?> mainClass;
    private static Profile profile;

    static {
        ((CompletableJob) connectedJob).complete();
    }

    private AppContextHolder() {
    }

    /**
     * Stores the application and the package that stopService targets. Call it before any method
     * that uses app, because those methods dereference app without a check.
     */
    public static void init(Application application, String pkg, File record, KClass<?> main) {
        app = application;
        packageName = pkg;
        recordFile = record;
        mainClass = main;
    }

    public static Context getContext() {
        return app;
    }

    public static Context appContext() {
        return app;
    }

    /**
     * Worked cases: Idle to Connected finds the completed job inactive and makes a new active one.
     * Connected to Connected keeps the same job, so waiters are not dropped. Connected to any
     * other state completes it. Completing a job that is already complete changes nothing.
     */
    public static void setState(BaseService.State newState) {
        state = newState;
        if (newState == BaseService.State.Connected) {
            if (!connectedJob.isActive()) connectedJob = JobKt.Job(null);
        } else {
            ((CompletableJob) connectedJob).complete();
        }
    }

    /**
     * Connecting counts as running here but not in isConnected, so a connect that is still being
     * set up already counts as an active service.
     */
    public static boolean isRunning() {
        return state == BaseService.State.Connecting || state == BaseService.State.Connected;
    }

    public static boolean isConnected() {
        return state == BaseService.State.Connected;
    }

    public static Profile getProfile() {
        return profile;
    }

    public static Profile currentProfile() {
        return profile;
    }

    public static void setCurrentProfile(Profile current) {
        profile = current;
    }

    /** Starts the VPN service, which connects with the current profile. */
    public static void startVpnService() {
        // Uses the Application context, so it works from anywhere once init has run. startService
        // returns before the service has actually started.
        app.startService(new Intent(app, VpnService.class));
    }

    /** Asks the VPN service to stop, or with restart to connect again. */
    public static void stopService(boolean restart) {
        // With restart the reload action is sent, otherwise the close action. setPackage limits
        // delivery to receivers in this app's own package.
        app.sendBroadcast(new Intent(restart ? "com.github.shadowsocks.RELOAD" : "com.github.shadowsocks.CLOSE")
                .setPackage(packageName));
    }

    public static void gotoStore(String pkg) {
        try {
            // The market URI is tried first. If no installed app handles it, the web store page
            // opens instead. NEW_TASK is required because this starts an activity from an
            // Application context rather than an Activity. An exception from the fallback is not
            // caught.
            app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            app.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
