/*
 * Static holder for a lazily built map of names to integer thresholds, a device-derived appKey and
 * a feedback upload entry point. Loading the class reads the app's cache directory and
 * MainConfig's device id, so both must be ready before first use.
 */
package app.account.sync;

import com.ixdevo.vpn.base.SuperVpn;

import java.io.File;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import app.net.NetResponse;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.config2.MainConfig;
import kotlin.jvm.internal.Intrinsics;

public abstract class PingConfig {
    public static HashMap<String, Integer> thresholds;
    public static final PingConfig instance = null;
    public static final String appKey;

    /**
     * Builds the map on the first call and returns that same map afterwards, so all callers share
     * it and can change it.
     */
    @NotNull
    public static final HashMap<String, Integer> getThresholds() {
        if (thresholds == null) {
            initThresholds();
        }

        HashMap<String, Integer> map = thresholds;
        // Cannot be null after initThresholds, which always assigns a new map.
        if (map == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        return map;
    }

    /**
     * Sends the feedback form (and files) in the background; the callback gets the response on the
     * main thread.
     */
    public static void uploadFeedback(@NotNull HashMap<String, String> params, @NotNull Function1<NetResponse, Unit> callback, @NotNull HashMap<String, File> files) {
        new SubmitFeedbackLambda(params, callback, files).invoke();
    }

    /**
     * Always replaces the map, so calling it again throws away any changes made through
     * getThresholds and restores these nine entries.
     */
    public static final void initThresholds() {
        thresholds = new HashMap<>();
        HashMap<String, Integer> map = thresholds;
        if (map != null) {
            map.put("masons", 2);
        }

        map = thresholds;
        if (map != null) {
            map.put("grill", -1);
        }

        map = thresholds;
        if (map != null) {
            map.put("brand", -1);
        }

        map = thresholds;
        if (map != null) {
            map.put("auth_in_cnt", -1);
        }

        map = thresholds;
        if (map != null) {
            map.put("auth_out_cnt", -1);
        }

        map = thresholds;
        if (map != null) {
            map.put("busted", -1);
        }

        map = thresholds;
        if (map != null) {
            map.put("tapers", -1);
        }

        map = thresholds;
        if (map != null) {
            map.put("waking", 0);
        }

        map = thresholds;
        if (map != null) {
            map.put("davis", 0);
        }

    }

    static {
        new File(SuperVpn.getAppContext().getCacheDir(), "ssuse");
        new File(SuperVpn.getAppContext().getCacheDir(), "ssconnect");
        // Read once when the class loads; later device id changes in MainConfig do not reach it.
        appKey = MainConfig.getInstance().getDeviceId();
    }
}
