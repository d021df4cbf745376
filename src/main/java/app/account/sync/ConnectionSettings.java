/*
 * HttpClient variant that decides whether to trust all connections and offers a mask-based
 * constructor for defaults. The trust decision uses the supplied trustAll value only when flags is
 * true. Otherwise it falls back to checking whether MainConfig's most recent domain is an IP
 * address.
 */
package app.account.sync;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;

import app.config2.MainConfig;
import app.net.callback2.HttpClient;
import app.net.result.ResultFailure;
import app.net.result.ResultState;
import app.net.result.ResultSuccess;

public final class ConnectionSettings extends HttpClient {
    public static final Companion companion = new Companion(null);

    /**
     * Wraps the choice in a ResultState first, so the ApiParams lookup runs only for the failure
     * case; for example (true, false) returns false without touching ApiParams.
     */
    @Override
    public boolean shouldTrustAll(boolean flags, boolean trustAll) {
        Object value;
        ResultState state;
        if (flags) {
            state = new ResultSuccess<>(trustAll);
        } else {
            state = ResultFailure.INSTANCE;
        }

        if (state instanceof ResultFailure) {
            value = ApiParams.instance.isIpAddress(MainConfig.getInstance().getRecentlyDomain());
        } else {
            if (!(state instanceof ResultSuccess)) {
                throw new NoWhenBranchMatchedException();
            }

            value = ((ResultSuccess) state).value;
        }

        return (Boolean) value;
    }

    @NotNull
    public static ConnectionSettings defaultSettings = new ConnectionSettings(false, false, false, 7);

    public ConnectionSettings(boolean useSystemDNS, boolean enableDNSPreload, boolean enableNetworkChange) {
        super(useSystemDNS, enableDNSPreload, enableNetworkChange);
    }

    // Bits 1, 2 and 4 of mask reset the matching flag to false.
    public ConnectionSettings(boolean useSystemDNS, boolean enableDNSPreload, boolean enableNetworkChange, int mask) {
        // Example: mask 2 with (true, true, true) passes (true, false, true); mask 7 forces all
        // three to false.
        this((mask & 1) != 0 ? false : useSystemDNS, (mask & 2) != 0 ? false : enableDNSPreload, (mask & 4) != 0 ? false : enableNetworkChange);
    }
}
