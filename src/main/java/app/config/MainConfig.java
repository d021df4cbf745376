/*
 * Keeps main settings in the "main_config" preference store. The one instance is created on the
 * first getInstance call through a synchronized lazy built by MainConfigFactory.
 */
package app.config;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;

import app.util.CoroutineUtils;
import app.common.lib.prefs.PrefsEditor;

public final class MainConfig extends PrefsEditor {
    public static final MainConfig Companion = null;
    @NotNull
    public static final Lazy lazyInstance = kotlin.LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, MainConfigFactory.INSTANCE);

    public MainConfig() {
        super("main_config");
    }

    @NotNull
    public static final MainConfig getInstance() {
        return (MainConfig) lazyInstance.getValue();
    }

    public final int getLoadingAto() {
        // Returns 8 when "loading_ato" has never been stored.
        return getInt("loading_ato", 8);
    }
}
