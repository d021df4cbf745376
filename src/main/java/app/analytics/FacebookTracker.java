/*
 * Creates the Facebook event logger used by AnalyticsManager and stores it in
 * BaseTracker.appEventsLogger, unless AnalyticsManager.initialized is true.
 */
package app.analytics;

import com.facebook.appevents.AppEventsLogger;
import com.ixdevo.vpn.base.SuperVpn;

import app.heartbeat.BaseTracker;

public final class FacebookTracker extends BaseTracker {

    public final boolean enabled;

    public FacebookTracker(boolean enabled, int init) {
        // bit 0 of init selects the default value (false)
        enabled = (init & 1) != 0 ? false : enabled;

        this.enabled = enabled;
        // While the flag is false, each construction replaces the shared logger.
        if (!AnalyticsManager.initialized) {
            BaseTracker.appEventsLogger = AppEventsLogger.newLogger(SuperVpn.getAppContext());
        }

    }
}
