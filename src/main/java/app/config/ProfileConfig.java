package app.config;

import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.util.CoroutineUtils;
import framework.prefs.PrefsEditor;

public final class ProfileConfig extends PrefsEditor {
    public static final ProfileConfig Companion = null;
    @NotNull
    public static final v0.c lazyInstance = CoroutineUtils.lazy(LazyThreadSafetyMode.SYNCHRONIZED, SecondFactory.INSTANCE);

    public ProfileConfig() {
        super("profile_config");
    }

    @NotNull
    public static final ProfileConfig getInstance() {
        return (ProfileConfig) lazyInstance.getValue();
    }

    /**
     * The stored key is spelled "tiket"; reading under another spelling would miss values already
     * saved.
     */
    @Nullable
    public final String getTicket() {
        return getString$default(this, "tiket", null, 2, null);
    }

    @Nullable
    public final String getUcCode() {
        return getString$default(this, "uc_code", null, 2, null);
    }

    @NotNull
    public final String getProxyMode() {
        String mode = getString$default(this, "p_mod", null, 2, null);
        // Never returns null: an unset mode falls back to "mode_auto".
        return mode != null ? mode : "mode_auto";
    }

    @NotNull
    public final String getMcDomain() {
        // A missing key yields the empty default, so callers get "" rather than null.
        String string = preferences.getString("mc_domain", "");
        if (string != null) {
            return string;
        }
        // Reached only if the platform call returns null despite the non-null default.
        throw new NullPointerException();
    }
}
