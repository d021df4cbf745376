package app.config;

import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;

import app.util.CoroutineUtils;
import framework.prefs.PrefsEditor;

/**
 * Preferences stored under the "main_config" name, reached through one shared lazily created
 * instance.
 */
public final class MainConfig extends PrefsEditor {
    public static final MainConfig Companion = null;
    @NotNull
    public static final v0.c lazyInstance = CoroutineUtils.lazy(LazyThreadSafetyMode.SYNCHRONIZED, FirstFactory.INSTANCE);

    public MainConfig() {
        super("main_config");
    }

    @NotNull
    public static final MainConfig getInstance() {
        // SYNCHRONIZED lazy mode means concurrent first calls all get the same single instance.
        return (MainConfig) lazyInstance.getValue();
    }

    public final int getLoadingAto() {
        // Returns 8 when the key has never been stored.
        return getInt("loading_ato", 8);
    }
}
