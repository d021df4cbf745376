/*
 * Presenter for the location screen. onCreate loads the three speed weights from the speed_rp
 * preference. The two key builders produce string keys for a city or a country. applyProState
 * stores the pro flag on CityItem and starts a background server-list load that reports to a
 * SearchResultHandler bound to this presenter. stop only raises the stopped flag.
 */
package app.server.choose;

import android.os.Bundle;

import com.ixdevo.vpn.location.item.CityItem;
import com.ixdevo.vpn.location.item.ContinentMode.CountryMode;
import com.ixdevo.vpn.location.item.ContinentMode.CountryMode.CityMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.account.sync.ExceptionLogger;
import app.account.sync.ServerListLoader;
import app.config2.MainConfig;
import app.ping.PingEntity;
import app.common.lib.prefs.PrefsEditor;
import app.ui.presenter.ViewPresenter;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

/**
 * Holds the country list, the speeds by city and country key, the tag of each pinged address and
 * the three weights read from the speed_rp preference.
 */
public final class LocationPresenter extends ViewPresenter<LocationContract> {
    public ArrayList<CountryMode> countries;
    public HashMap<String, String> addressTags;
    public final ListIndexComparator listIndexComparator;
    public ConcurrentHashMap<String, Integer> speedsByKey;
    public float loadWeight;
    public AtomicBoolean loaded;
    public final int maxPingMs;
    public float pingWeight;
    public final ConcurrentLinkedDeque<PingEntity> pingResults;
    public float streamWeight;
    public AtomicBoolean stopped;
    public final SpeedComparator speedComparator;
    public final ArrayList<String> sharedAddresses;
    public final int timeoutMs;

    /**
     * All three weights start at 1.0, so they stay in effect when onCreate finds no usable
     * preference.
     */
    public LocationPresenter(@NotNull LocationContract locationContract) {
        super(locationContract);
        this.stopped = new AtomicBoolean(false);
        this.loaded = new AtomicBoolean(false);
        this.timeoutMs = 5000;
        this.maxPingMs = 9999;
        this.streamWeight = 1.0f;
        this.loadWeight = 1.0f;
        this.pingWeight = 1.0f;
        this.countries = new ArrayList();
        this.speedsByKey = new ConcurrentHashMap();
        this.addressTags = new HashMap();
        this.pingResults = new ConcurrentLinkedDeque();
        this.sharedAddresses = new ArrayList();
        this.listIndexComparator = new ListIndexComparator();
        this.speedComparator = new SpeedComparator();
    }

    /**
     * The stored value is split on "_" into ping, stream and load weights, in that order. Anything
     * other than three parts leaves all weights alone. A parse error is swallowed, but weights
     * assigned before it keep their new value. For example, "2_x_3" updates pingWeight only, and
     * loadWeight stays 1.0.
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        String key = "speed_rp";
        PrefsEditor prefs = MainConfig.getInstance();
        Objects.requireNonNull(prefs);
        Intrinsics.checkNotNullParameter(key, "key");
        String weights = prefs.getPreferences().getString(key, "1_1_1");
        if (weights != null) {
            List parts = StringsKt.split(weights, new String[]{"_"}, false, 0);
            NonZeroFloatMapper nonZeroFloatMapper = NonZeroFloatMapper.INSTANCE;
            if (parts.size() == 3) {
                try {
                    this.pingWeight = nonZeroFloatMapper.invoke(Float.parseFloat((String) parts.get(0)));
                    this.streamWeight = nonZeroFloatMapper.invoke(Float.parseFloat((String) parts.get(1)));
                    this.loadWeight = nonZeroFloatMapper.invoke(Float.parseFloat((String) parts.get(2)));
                    return;
                } catch (Exception unused) {
                    return;
                }
            } else {
                return;
            }
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void stop() {
        // Only sets the flag. Nothing here clears pingResults or cancels work.
        this.stopped.set(true);
    }

    /**
     * Example: city "Paris", country "France", tag "free" gives "city-Paris-France-free". A null
     * tag is appended as the text "null".
     */
    public final String buildCityKey(CityMode cityMode) {
        String tag = cityMode.getTag();
        StringBuilder builder = new StringBuilder("city-");
        builder.append(cityMode.getCityName());
        builder.append("-");
        builder.append(cityMode.getCountryName());
        builder.append("-");
        builder.append(tag);
        return builder.toString();
    }

    /**
     * The label is "" with null or empty tags. It is "free" if any tag is "free", and
     * "premium-limit" otherwise. Example: code "US" with ["limit"] gives
     * "country-US-premium-limit", and with no tags gives "country-US-".
     */
    public final String buildCountryKey(CountryMode countryMode) {
        String countryCode = countryMode.getCountryCode();
        ArrayList<String> tags = countryMode.getTags();
        String label;
        if (tags == null || tags.size() <= 0) {
            label = "";
        } else {
            label = !tags.contains("free") ? "premium-limit" : "free";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("country-");
        sb.append(countryCode);
        sb.append('-');
        sb.append(label);
        return sb.toString();
    }

    /**
     * The static flag is set before the load starts, so the handler sees the new value. The load
     * runs on GlobalScope and is not tied to this presenter. This method returns before the load
     * finishes, and exceptions go to ExceptionLogger.
     */
    public final void applyProState(boolean z) {
        Objects.requireNonNull(CityItem.Companion);
        CityItem.isCurrentPro = z;
        SearchResultHandler handler = new SearchResultHandler(this, z);
        Intrinsics.checkNotNullParameter(handler, "action");
        ExceptionLogger exceptionLogger = new ExceptionLogger(CoroutineExceptionHandler.Key);
        BuildersKt.launch(GlobalScope.INSTANCE, exceptionLogger, CoroutineStart.DEFAULT, (scope, continuation) -> new ServerListLoader(handler).load(continuation));
    }
}
