package ad.analytics;

import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;

import app.util.CoroutineUtils;
import app.storage.prefs.base.PrefsEditor;

import v0.c;
import v0.n.b.g;

public final class AdAnalytics extends PrefsEditor {
    public static final AdAnalytics instance = null;
    @NotNull
    public static final c lazyInstance = CoroutineUtils.lazy(LazyThreadSafetyMode.SYNCHRONIZED, ResultForwarder.process);

    public AdAnalytics() {
        super("ad_analytics");
    }

    @NotNull
    public static final AdAnalytics getInstance() {
        return (AdAnalytics) lazyInstance.getValue();
    }

    public final int getActionCode(@NotNull String action) {
        g.f(action, "action");
        // Reads the int stored under the action key in the "ad_analytics" preferences.
        return PrefsEditor.getIntDefault(this, action, 0, 2, null);
    }

}
