/*
 * Reads and writes user profile values in the "profile_config" preference store. The one instance
 * is created on first use through a synchronized lazy built by ProfileConfigFactory. The string
 * getters return null when a value is unset, except getProxyMode and getMcDomain, which supply a
 * default.
 */
package app.config;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.util.CoroutineUtils;
import app.common.lib.prefs.PrefsEditor;

public final class ProfileConfig extends PrefsEditor {
    public static final ProfileConfig Companion = null;
    @NotNull
    public static final Lazy lazyInstance = kotlin.LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, ProfileConfigFactory.INSTANCE);

    public ProfileConfig() {
        super("profile_config");
    }

    @NotNull
    public static final ProfileConfig getInstance() {
        return (ProfileConfig) lazyInstance.getValue();
    }

    @Nullable
    public final String getTicket() {
        // The key is spelled "tiket" here and in setTicket; the two must stay identical or saved
        // tickets are no longer found.
        return getString("tiket", null);
    }

    @Nullable
    public final String getUcCode() {
        return getString("uc_code", null);
    }

    @NotNull
    public final String getProxyMode() {
        // When "p_mod" is unset, this falls back to "mode_auto".
        String mode = getString("p_mod", null);
        return mode != null ? mode : "mode_auto";
    }

    @NotNull
    public final String getMcDomain() {
        // Reads the preferences directly with "" as the default, so a missing key gives an empty
        // string; a null result throws NullPointerException.
        String domain = getPreferences().getString("mc_domain", "");
        if (domain != null) {
            return domain;
        }
        throw new NullPointerException();
    }

    public final void setTicket(@Nullable String ticket) {
        putString("tiket", ticket);
    }

    public final void setUcCode(@Nullable String code) {
        putString("uc_code", code);
    }

    public final void setUserIpCode(@Nullable String code) {
        putString("user_ip_code", code);
    }

    public final void setIp(@Nullable String ip) {
        putString("user_ip", ip);
    }

    public final void putMcDomain(@NotNull String domain) {
        putString("mc_domain", domain);
    }
}
