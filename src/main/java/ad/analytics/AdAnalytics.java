/*
 * Per-action counters kept in a preferences store named "ad_analytics", reached through one lazily
 * created instance; getCount reads the int stored under the given action key, passing 0 as the
 * fallback.
 */
package ad.analytics;

import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;

import app.util.CoroutineUtils;
import app.common.lib.prefs.PrefsEditor;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;

public final class AdAnalytics extends PrefsEditor {
    public static final AdAnalytics instance = null;
    @NotNull
    public static final Lazy lazyInstance = kotlin.LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, AdAnalytics::new);

    public AdAnalytics() {
        super("ad_analytics");
    }

    @NotNull
    public static final AdAnalytics getInstance() {
        return (AdAnalytics) lazyInstance.getValue();
    }

    public final int getCount(@NotNull String action) {
        Intrinsics.checkParameterIsNotNull(action, "action");
        return getInt(action, 0);
    }

}
