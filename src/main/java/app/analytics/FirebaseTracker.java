/*
 * Holds the Firebase Analytics handle and the user properties sent with it. The constructor sets
 * the four connection and ad-request fields to "none", sends the properties once and then stores
 * the instance. AnalyticsManager later changes those fields and calls setUserProperties again, and
 * each call also works out the country, IP country, user type and retention day from config.
 */
package app.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixdevo.vpn.base.SuperVpn;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.account.ui.AdSdk;
import app.config.ProfileConfig;
import app.config2.MainConfig;
import app.heartbeat.BaseTracker;
import app.account.sync.ApiParams;
import app.common.lib.prefs.PrefsEditor;

public final class FirebaseTracker extends BaseTracker {
    public final boolean debugMode;
    @NotNull
    public String connectedCountry;
    @NotNull
    public String connectedIp;
    @NotNull
    public String adRequestCountry;
    @NotNull
    public String adRequestIp;
    public FirebaseTracker(boolean debugMode, int init) {
        // bit 0 of init selects the default value (false)
        debugMode = (init & 1) != 0 ? false : debugMode;
        this.debugMode = debugMode;
        this.connectedCountry = "none";
        this.connectedIp = "none";
        this.adRequestCountry = "none";
        this.adRequestIp = "none";
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SuperVpn.getAppContext());
        Intrinsics.checkExpressionValueIsNotNull(firebaseAnalytics, "FirebaseAnalytics.getInstance(SuperVpn.context)");
        this.setUserProperties(firebaseAnalytics);
        // Stored after the first send; logEvent reads this field and logs nothing while it is
        // null.
        this.firebaseAnalytics=firebaseAnalytics;
    }




    public final void setUserProperties(@Nullable FirebaseAnalytics analytics) {
        if(analytics == null){
            return;
        }

        // If the config has no country, the country of the device locale is used.
        String userCountry = ProfileConfig.getInstance().getUcCode();
        if(userCountry == null){
            Locale locale = Locale.getDefault();
            Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.getDefault()");
            userCountry = locale.getCountry();
        }
        // IP country comes from ApiParams.userIp if it is non-empty, else from the saved
        // "user_ip_code", else from the user country above.
        String ipCountry=ApiParams.userIp;
        if(ipCountry.isEmpty()){
            ipCountry= ProfileConfig.getInstance().getString("user_ip_code", null);
            if(ipCountry==null){
                ipCountry=userCountry;
            }
        }
        analytics.setUserProperty("user_country", userCountry);
        analytics.setUserProperty("ip_country", ipCountry);
        analytics.setUserProperty("user_type", AdSdk.getInstance().getUserType());
        PrefsEditor mainConfig=MainConfig.getInstance();
        // The first call with no saved fuv_time stores the current time, so that run reports
        // retention day 0.
        long currentFuvTime = mainConfig.getLong("fuv_time",0);
        if (currentFuvTime == 0L) {
            currentFuvTime = System.currentTimeMillis();
            mainConfig.putLong("fuv_time",currentFuvTime);
        }
        // Counts whole days since fuv_time: after 36 hours, 129600000/86400000 = 1, then +1 and -1
        // leave 1.
        String retentionDays = String.valueOf((int)((System.currentTimeMillis()-currentFuvTime)/86400000L+1) - 1);
        analytics.setUserProperty("retention_day", retentionDays);
        analytics.setUserProperty("connected_country", this.connectedCountry);
        analytics.setUserProperty("connected_ip", this.connectedIp);
        analytics.setUserProperty("ad_request_country", this.adRequestCountry);
        analytics.setUserProperty("ad_request_ip", this.adRequestIp);
    }

    /**
     * Wraps one key/value pair in a Bundle, and the name passes through truncate with limit 40, as
     * in AnalyticsManager's Firebase calls.
     */
    public void logEvent(@NotNull String action, @NotNull String key, @NotNull String value) {
        Intrinsics.checkParameterIsNotNull(action, "action");
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(value, "value");
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        FirebaseAnalytics firebaseAnalytics=this.firebaseAnalytics;
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(this.truncate(action, 40), bundle);
        }

    }
}
