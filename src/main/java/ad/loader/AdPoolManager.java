/*
 * Keeps queues of loaded ads per position in the shared AdManager.adCache map, keyed by position
 * name, and decides whether one may be served. cacheAd appends an ad and re-sorts its queue by
 * priority, and removeExpiredAds drops ads past their lifetime. popAd runs that sweep, loads the
 * position's config, checks show and click limits against AdAnalytics counters, then takes the
 * last queued ad and wires the caller's listener into it. loadConfig builds an AdConfig from a
 * JSON string held in MainConfig, or from an embedded encoded string when none is stored. Any
 * limit below zero means no limit.
 */
package ad.loader;

import android.util.Base64;

import ad.analytics.AdAnalytics;
import ad.config.AdConfig;
import ad.config.AdIdConfig;
import ad.config.NativeAdConfig;
import ad.listener.AdLoadListener;
import app.ad.nativead.AdMobRewarded;
import app.ad.nativead.BaseAd;
import app.config2.MainConfig;
import app.common.lib.prefs.PrefsEditor;
import app.util.CoroutineUtils;

import com.ixdevo.vpn.ad.adenum.AdPosition;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Vector;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NoArgAction;
import unnamed.SortComparator;

/**
 * Manager cho việc cache và lấy ads
 */
public final class AdPoolManager {
    /**
     * Takes a marker argument and keeps no state of its own; every queue lives in
     * AdManager.adCache, so all instances see the same ads.
     */
    public AdPoolManager(kotlin.jvm.internal.DefaultConstructorMarker marker) {
    }
    
    /**
     * Kiểm tra xem có ads available cho position không
     */
    public boolean isAdAvailable(@NotNull AdPosition adPosition) {
        // Xóa expired ads trước
        removeExpiredAds(adPosition);
        
        // Kiểm tra ads trong cache
        Vector<BaseAd> queue = AdManager.adCache.get(adPosition.getPositionName());
        // An ad counts as available only if its position still has a queued ad after the expiry
        // sweep, a config exists and the counters are under their limits.
        if (queue != null && queue.size() > 0) {
            // Kiểm tra config view limit
            AdConfig config = AdManager.Companion.loadConfig(adPosition);
            // The config and the limit check come from AdManager.Companion, not from this class's
            // own loadConfig and isWithinLimits.
            if (config != null) {
                return AdManager.Companion.isWithinLimits(config);
            }
            // A non-empty queue with no config still reports unavailable, matching popAd, which
            // returns null when the config is missing.
            return false;
        }
        return false;
    }
    
    /**
     * Add ad vào cache queue
     */
    public void cacheAd(@NotNull AdPosition adPosition, @NotNull BaseAd ad) {
        // Caching an ad clears the position's loading flag first, even before the queue exists.
        adPosition.setLoading(false);

        Vector<BaseAd> queue = AdManager.adCache.get(adPosition.getPositionName());
        // Queues are created lazily, so the first ad cached for a position name makes and stores
        // an empty Vector before adding to it.
        if (queue == null) {
            queue = new Vector<>();
            AdManager.adCache.put(adPosition.getPositionName(), queue);
        }
        // The new ad is added at the end, and the sort below then moves it into its place.
        queue.add(ad);

        // Sort ads trong queue
        if (queue.size() > 1) {
            // popAd takes the last element, so the ad with the highest priority is served next.
            kotlin.collections.CollectionsKt.sortWith(queue, Comparator.comparingInt((BaseAd queued) -> queued.priority));
        }

        // The sort is ascending and stable, so equal priorities keep their insertion order. For
        // example, with queued priorities [2, 4], adding 3 gives [2, 3, 4], and popAd then takes
        // 4; with [4] adding another 4, the newer one ends last and is served first.
        for (BaseAd queuedAd : queue) {
        }
    }
    
    /**
     * Check if within view limits
     */
    public boolean isWithinLimits(AdConfig config) {
        // Counters are read fresh from AdAnalytics on every call, so the result reflects shows and
        // clicks recorded up to this moment.
        AdAnalytics analytics = AdAnalytics.getInstance();
        int totalAllShows = analytics.getCount("ad_show_all");
        int totalAllClicks = analytics.getCount("ad_click_all");

        // Global limits are checked before per-position ones, and a negative limit disables its
        // check. For example, allShowLimit 30 with 30 recorded shows returns false, while
        // allShowLimit -1 skips the show check entirely.
        if ((config.allShowLimit >= 0 && totalAllShows >= config.allShowLimit) || (config.allClickLimit >= 0 && totalAllClicks >= config.allClickLimit)) {
            return false;
        }

        int showLimit = config.showLimit;
        int clickLimit = config.clickLimit;
        int currentShows;
        int currentClicks;

        // Each ordinal from 0 to 4 maps to its own pair of show and click counters; the position
        // enum's order must stay in step with these keys.
        switch (config.adPosition.ordinal()) {
            case 0: { currentShows = analytics.getCount("ad_show_loading"); currentClicks = analytics.getCount("ad_click_loading"); break; }
            case 1: { currentShows = analytics.getCount("ad_show_connect"); currentClicks = analytics.getCount("ad_click_connect"); break; }
            case 2: { currentShows = analytics.getCount("ad_show_mainback"); currentClicks = analytics.getCount("ad_click_mainback"); break; }
            case 3: { currentShows = analytics.getCount("ad_show_result"); currentClicks = analytics.getCount("ad_click_result"); break; }
            case 4: { currentShows = analytics.getCount("ad_show_tips"); currentClicks = analytics.getCount("ad_click_tips"); break; }
            // Positions with an ordinal above 4 have no per-position counters, so only the global
            // limits above apply to them.
            default: return true;
        }

        // Reaching the limit already blocks, since the test is >=: showLimit 20 with 20 recorded
        // shows returns false, and 19 passes.
        if (showLimit >= 0 && currentShows >= showLimit) {
            return false;
        }
        if (clickLimit >= 0 && currentClicks >= clickLimit) {
            return false;
        }

        return true;
    }

    /**
     * Remove expired ads from cache
     */
    public void removeExpiredAds(@NotNull AdPosition adPosition) {
        // Nothing is done for a position with no queue yet, so no empty entry is created here.
        Vector<BaseAd> queue = AdManager.adCache.get(adPosition.getPositionName());
        if (queue != null) {
            // Kept ads go into a fresh Vector instead of being removed in place, so the loop never
            // changes the list it walks; their order, and so the priority sort, is kept.
            Vector<BaseAd> validAds = new Vector<>();
            for (BaseAd ad : queue) {
                // An ad is kept while its age since createdAt is at most loadedAt, which holds the
                // expiry duration (expiredTime * 1000), so an age exactly equal to it still counts as valid.
                if (!(System.currentTimeMillis() - ad.createdAt > ad.loadedAt)) {
                    validAds.add(ad);
                }
            }
            // The map entry is replaced, so a reference to the old Vector held elsewhere still
            // sees the expired ads. A queue with only expired ads becomes an empty Vector, not a
            // removed entry.
            AdManager.adCache.put(adPosition.getPositionName(), validAds);
        }
    }

    /**
     * Load configuration for position
     */
    @Nullable
    public AdConfig loadConfig(@NotNull AdPosition adPosition) {
        MainConfig config = MainConfig.getInstance();
        // "sadsp" gives a day count that picks the stored key. With 0 the "ao_ads" key is always
        // used. With 7, a usage count of 3 days reads "an_ads", and 7 or more reads "ao_ads".
        int splitDays = MainConfig.getInstance().getInt("sadsp", 0);

        // Kotlin default-argument bridge: the key's default value is used
        String adsInfo = splitDays == 0 ? config.getString("ao_ads", null) : (config.getUsageDays() < splitDays ? config.getString("an_ads", null) : config.getString("ao_ads", null));

        // An absent or empty stored string falls back to an embedded one, picked by the same day
        // rule so that each branch lines up with its stored key.
        if ((adsInfo == null || adsInfo.length() == 0)) {
            String adsConfig;
            int fallbackSplitDays = MainConfig.getInstance().getInt("sadsp", 0);

            if (fallbackSplitDays == 0 || MainConfig.getInstance().getUsageDays() >= fallbackSplitDays) {
                adsConfig = "ewseew0KICAib3JwaW5zIjogMzAsDQogICJsb3VkIjogNSwNCiAgImJyYWlzZSI6IGZhbHNlLA0KICAiY29udGVudCI6IHsNCiAgICAidmFwb3VyIjogew0KICAgICAgInRldGgiOiAyMCwNCiAgICAgICJidWlsZCI6IDUsDQogICAgICAiYm9jY2UiOiBbDQogICAgICAgIHsNCiAgICAgICAgICAic2FrdGkiOiB0cnVlLA0KICAgICAgICAgICJyZWNjbyI6ICJhZG1vYiIsDQogICAgICAgICAgInNhaWdvbiI6ICJuYXRpdmUiLA0KICAgICAgICAgICJwcmlvcml0eSI6IDQsDQogICAgICAgICAgInN0ZWxlcyI6ICJjYS1hcHAtcHViLTcwNjgwNDMyNjM0NDA3MTQvOTUxNTM3OTUxNSIsDQogICAgICAgICAgIm94Zm9yZCI6IDMwMDAsDQogICAgICAgICAgImdhbXMiOiAxMA0KICAgICAgICB9LA0KICAgICAgICB7DQogICAgICAgICAgInNha3RpIjogdHJ1ZSwNCiAgICAgICAgICAicmVjY28iOiAiYWRtb2IiLA0KICAgICAgICAgICJzYWlnb24iOiAibmF0aXZlIiwNCiAgICAgICAgICAicHJpb3JpdHkiOiAyLA0KICAgICAgICAgICJzdGVsZXMiOiAiY2EtYXBwLXB1Yi03MDY4MDQzMjYzNDQwNzE0LzY1NDMyMjg2NzMiLA0KICAgICAgICAgICJveGZvcmQiOiAzMDAwLA0KICAgICAgICAgICJnYW1zIjogMTANCiAgICAgICAgfQ0KICAgICAgXQ0KICAgIH0sDQogICAgImtpZGRpZSI6IHsNCiAgICAgICJ0ZXRoIjogMjAsDQogICAgICAiYnVpbGQiOiA1LA0KICAgICAgImJvY2NlIjogWw0KICAgICAgICB7DQogICAgICAgICAgInNha3RpIjogdHJ1ZSwNCiAgICAgICAgICAicmVjY28iOiAiYWRtb2IiLA0KICAgICAgICAgICJzYWlnb24iOiAibmF0aXZlIiwNCiAgICAgICAgICAicHJpb3JpdHkiOiA1LA0KICAgICAgICAgICJzdGVsZXMiOiAiY2EtYXBwLXB1Yi03MDY4MDQzMjYzNDQwNzE0LzcxMDg3MDgwMjciLA0KICAgICAgICAgICJveGZvcmQiOiAzMDAwLA0KICAgICAgICAgICJnYW1zIjogMTANCiAgICAgICAgfSwNCiAgICAgICAgew0KICAgICAgICAgICJzYWt0aSI6IHRydWUsDQogICAgICAgICAgInJlY2NvIjogImFkbW9iIiwNCiAgICAgICAgICAic2FpZ29uIjogIm5hdGl2ZSIsDQogICAgICAgICAgInByaW9yaXR5IjogNCwNCiAgICAgICAgICAic3RlbGVzIjogImNhLWFwcC1wdWItNzA2ODA0MzI2MzQ0MDcxNC82OTE3MTM2MzM0IiwNCiAgICAgICAgICAib3hmb3JkIjogMzAwMCwNCiAgICAgICAgICAiZ2FtcyI6IDEwDQogICAgICAgIH0sDQogICAgICAgIHsNCiAgICAgICAgICAic2FrdGkiOiB0cnVlLA0KICAgICAgICAgICJyZWNjbyI6ICJhZG1vYiIsDQogICAgICAgICAgInNhaWdvbiI6ICJuYXRpdmUiLA0KICAgICAgICAgICJwcmlvcml0eSI6IDIsDQogICAgICAgICAgInN0ZWxlcyI6ICJjYS1hcHAtcHViLTcwNjgwNDMyNjM0NDA3MTQvOTk3MTMyMTg4MSIsDQogICAgICAgICAgIm94Zm9yZCI6IDMwMDAsDQogICAgICAgICAgImdhbXMiOiAxMA0KICAgICAgICB9DQogICAgICBdDQogICAgfSwNCiAgICAib3JkZXJzIjogew0KICAgICAgInRldGgiOiAyMCwNCiAgICAgICJidWlsZCI6IDUsDQogICAgICAiYm9jY2UiOiBbDQogICAgICAgIHsNCiAgICAgICAgICAic2FrdGkiOiB0cnVlLA0KICAgICAgICAgICJyZWNjbyI6ICJhZG1vYiIsDQogICAgICAgICAgInNhaWdvbiI6ICJpbnRlcnN0aXRpYWwiLA0KICAgICAgICAgICJwcmlvcml0eSI6IDUsDQogICAgICAgICAgInN0ZWxlcyI6ICJjYS1hcHAtcHViLTcwNjgwNDMyNjM0NDA3MTQvNzI3MjM1OTU1OSIsDQogICAgICAgICAgIm94Zm9yZCI6IDMwMDAsDQogICAgICAgICAgImdhbXMiOiAxMA0KICAgICAgICB9LA0KICAgICAgICB7DQogICAgICAgICAgInNha3RpIjogdHJ1ZSwNCiAgICAgICAgICAicmVjY28iOiAiYWRtb2IiLA0KICAgICAgICAgICJzYWlnb24iOiAiaW50ZXJzdGl0aWFsIiwNCiAgICAgICAgICAicHJpb3JpdHkiOiA0LA0KICAgICAgICAgICJzdGVsZXMiOiAiY2EtYXBwLXB1Yi03MDY4MDQzMjYzNDQwNzE0Lzc1NzI0NjMyOTciLA0KICAgICAgICAgICJveGZvcmQiOiAzMDAwLA0KICAgICAgICAgICJnYW1zIjogMTANCiAgICAgICAgfSwNCiAgICAgICAgew0KICAgICAgICAgICJzYWt0aSI6IHRydWUsDQogICAgICAgICAgInJlY2NvIjogImFkbW9iIiwNCiAgICAgICAgICAic2FpZ29uIjogImludGVyc3RpdGlhbCIsDQogICAgICAgICAgInByaW9yaXR5IjogMywNCiAgICAgICAgICAic3RlbGVzIjogImNhLWFwcC1wdWItNzA2ODA0MzI2MzQ0MDcxNC83MTg5MzE5OTEzIiwNCiAgICAgICAgICAib3hmb3JkIjogMzAwMCwNCiAgICAgICAgICAiZ2FtcyI6IDEwDQogICAgICAgIH0sDQogICAgICAgIHsNCiAgICAgICAgICAic2FrdGkiOiB0cnVlLA0KICAgICAgICAgICJyZWNjbyI6ICJhZG1vYiIsDQogICAgICAgICAgInNhaWdvbiI6ICJpbnRlcnN0aXRpYWwiLA0KICAgICAgICAgICJwcmlvcml0eSI6IDIsDQogICAgICAgICAgInN0ZWxlcyI6ICJjYS1hcHAtcHViLTcwNjgwNDMyNjM0NDA3MTQvOTcwNjk1MTIwOCIsDQogICAgICAgICAgIm94Zm9yZCI6IDMwMDAsDQogICAgICAgICAgImdhbXMiOiAxMA0KICAgICAgICB9DQogICAgICBdDQogICAgfSwNCiAgICAibHVuYXJzIjogew0KICAgICAgInRldGgiOiAzMCwNCiAgICAgICJidWlsZCI6IDUsDQogICAgICAiYm9jY2UiOiBbDQogICAgICAgIHsNCiAgICAgICAgICAic2FrdGkiOiB0cnVlLA0KICAgICAgICAgICJyZWNjbyI6ICJhZG1vYiIsDQogICAgICAgICAgInNhaWdvbiI6ICJpbnRlcnN0aXRpYWwiLA0KICAgICAgICAgICJwcmlvcml0eSI6IDUsDQogICAgICAgICAgInN0ZWxlcyI6ICJjYS1hcHAtcHViLTcwNjgwNDMyNjM0NDA3MTQvMzkwNzgyOTYxMSIsDQogICAgICAgICAgIm94Zm9yZCI6IDMwMDAsDQogICAgICAgICAgImdhbXMiOiAxMA0KICAgICAgICB9LA0KICAgICAgICB7DQogICAgICAgICAgInNha3RpIjogdHJ1ZSwNCiAgICAgICAgICAicmVjY28iOiAiYWRtb2IiLA0KICAgICAgICAgICJzYWlnb24iOiAiaW50ZXJzdGl0aWFsIiwNCiAgICAgICAgICAicHJpb3JpdHkiOiA0LA0KICAgICAgICAgICJzdGVsZXMiOiAiY2EtYXBwLXB1Yi03MDY4MDQzMjYzNDQwNzE0Lzk5MjY0NDMwNTAiLA0KICAgICAgICAgICJveGZvcmQiOiAzMDAwLA0KICAgICAgICAgICJnYW1zIjogMTANCiAgICAgICAgfSwNCiAgICAgICAgew0KICAgICAgICAgICJzYWt0aSI6IHRydWUsDQogICAgICAgICAgInJlY2NvIjogImFkbW9iIiwNCiAgICAgICAgICAic2FpZ29uIjogImludGVyc3RpdGlhbCIsDQogICAgICAgICAgInByaW9yaXR5IjogMywNCiAgICAgICAgICAic3RlbGVzIjogImNhLWFwcC1wdWItNzA2ODA0MzI2MzQ0MDcxNC8xODgwOTAxMjYwIiwNCiAgICAgICAgICAib3hmb3JkIjogMzAwMCwNCiAgICAgICAgICAiZ2FtcyI6IDEwDQogICAgICAgIH0sDQogICAgICAgIHsNCiAgICAgICAgICAic2FrdGkiOiB0cnVlLA0KICAgICAgICAgICJyZWNjbyI6ICJhZG1vYiIsDQogICAgICAgICAgInNhaWdvbiI6ICJpbnRlcnN0aXRpYWwiLA0KICAgICAgICAgICJwcmlvcml0eSI6IDIsDQogICAgICAgICAgInN0ZWxlcyI6ICJjYS1hcHAtcHViLTcwNjgwNDMyNjM0NDA3MTQvMTE2Mjg5MzU3OCIsDQogICAgICAgICAgIm94Zm9yZCI6IDMwMDAsDQogICAgICAgICAgImdhbXMiOiAxMA0KICAgICAgICB9DQogICAgICBdDQogICAgfQ0KICB9DQp9zizi";
            } else {
                adsConfig = "ewseew0KICAib3JwaW5zIjogMzAsDQogICJsb3VkIjogNSwNCiAgImJyYWlzZSI6IGZhbHNlLA0KICAiY29udGVudCI6IHsNCiAgICAidmFwb3VyIjogew0KICAgICAgInRldGgiOiAyMCwNCiAgICAgICJidWlsZCI6IDUsDQogICAgICAiYm9jY2UiOiBbDQogICAgICAgIHsNCiAgICAgICAgICAic2FrdGkiOiB0cnVlLA0KICAgICAgICAgICJyZWNjbyI6ICJhZG1vYiIsDQogICAgICAgICAgInNhaWdvbiI6ICJuYXRpdmUiLA0KICAgICAgICAgICJwcmlvcml0eSI6IDQsDQogICAgICAgICAgInN0ZWxlcyI6ICJjYS1hcHAtcHViLTcwNjgwNDMyNjM0NDA3MTQvMTUwODUxODM2OSIsDQogICAgICAgICAgIm94Zm9yZCI6IDMwMDAsDQogICAgICAgICAgImdhbXMiOiAxMA0KICAgICAgICB9LA0KICAgICAgICB7DQogICAgICAgICAgInNha3RpIjogdHJ1ZSwNCiAgICAgICAgICAicmVjY28iOiAiYWRtb2IiLA0KICAgICAgICAgICJzYWlnb24iOiAibmF0aXZlIiwNCiAgICAgICAgICAicHJpb3JpdHkiOiAyLA0KICAgICAgICAgICJzdGVsZXMiOiAiY2EtYXBwLXB1Yi03MDY4MDQzMjYzNDQwNzE0Lzc2OTA3ODMzMzUiLA0KICAgICAgICAgICJveGZvcmQiOiAzMDAwLA0KICAgICAgICAgICJnYW1zIjogMTANCiAgICAgICAgfQ0KICAgICAgXQ0KICAgIH0sDQogICAgImtpZGRpZSI6IHsNCiAgICAgICJ0ZXRoIjogMjAsDQogICAgICAiYnVpbGQiOiA1LA0KICAgICAgImJvY2NlIjogWw0KICAgICAgICB7DQogICAgICAgICAgInNha3RpIjogdHJ1ZSwNCiAgICAgICAgICAicmVjY28iOiAiYWRtb2IiLA0KICAgICAgICAgICJzYWlnb24iOiAibmF0aXZlIiwNCiAgICAgICAgICAicHJpb3JpdHkiOiA1LA0KICAgICAgICAgICJzdGVsZXMiOiAiY2EtYXBwLXB1Yi03MDY4MDQzMjYzNDQwNzE0LzQxMTYyMjI2MDciLA0KICAgICAgICAgICJveGZvcmQiOiAzMDAwLA0KICAgICAgICAgICJnYW1zIjogMTANCiAgICAgICAgfSwNCiAgICAgICAgew0KICAgICAgICAgICJzYWt0aSI6IHRydWUsDQogICAgICAgICAgInJlY2NvIjogImFkbW9iIiwNCiAgICAgICAgICAic2FpZ29uIjogIm5hdGl2ZSIsDQogICAgICAgICAgInByaW9yaXR5IjogNCwNCiAgICAgICAgICAic3RlbGVzIjogImNhLWFwcC1wdWItNzA2ODA0MzI2MzQ0MDcxNC8zOTI0NjUwOTEyIiwNCiAgICAgICAgICAib3hmb3JkIjogMzAwMCwNCiAgICAgICAgICAiZ2FtcyI6IDEwDQogICAgICAgIH0sDQogICAgICAgIHsNCiAgICAgICAgICAic2FrdGkiOiB0cnVlLA0KICAgICAgICAgICJyZWNjbyI6ICJhZG1vYiIsDQogICAgICAgICAgInNhaWdvbiI6ICJuYXRpdmUiLA0KICAgICAgICAgICJwcmlvcml0eSI6IDIsDQogICAgICAgICAgInN0ZWxlcyI6ICJjYS1hcHAtcHViLTcwNjgwNDMyNjM0NDA3MTQvMTEwNjkxNTg4MiIsDQogICAgICAgICAgIm94Zm9yZCI6IDMwMDAsDQogICAgICAgICAgImdhbXMiOiAxMA0KICAgICAgICB9DQogICAgICBdDQogICAgfSwNCiAgICAib3JkZXJzIjogew0KICAgICAgInRldGgiOiAyMCwNCiAgICAgICJidWlsZCI6IDUsDQogICAgICAiYm9jY2UiOiBbDQogICAgICAgIHsNCiAgICAgICAgICAic2FrdGkiOiB0cnVlLA0KICAgICAgICAgICJyZWNjbyI6ICJhZG1vYiIsDQogICAgICAgICAgInNhaWdvbiI6ICJpbnRlcnN0aXRpYWwiLA0KICAgICAgICAgICJwcmlvcml0eSI6IDUsDQogICAgICAgICAgInN0ZWxlcyI6ICJjYS1hcHAtcHViLTcwNjgwNDMyNjM0NDA3MTQvMTA3MzQwNDA5MyIsDQogICAgICAgICAgIm94Zm9yZCI6IDMwMDAsDQogICAgICAgICAgImdhbXMiOiAxMA0KICAgICAgICB9LA0KICAgICAgICB7DQogICAgICAgICAgInNha3RpIjogdHJ1ZSwNCiAgICAgICAgICAicmVjY28iOiAiYWRtb2IiLA0KICAgICAgICAgICJzYWlnb24iOiAiaW50ZXJzdGl0aWFsIiwNCiAgICAgICAgICAicHJpb3JpdHkiOiA0LA0KICAgICAgICAgICJzdGVsZXMiOiAiY2EtYXBwLXB1Yi03MDY4MDQzMjYzNDQwNzE0LzM1Njk0Mjc2OTMiLA0KICAgICAgICAgICJveGZvcmQiOiAzMDAwLA0KICAgICAgICAgICJnYW1zIjogMTANCiAgICAgICAgfSwNCiAgICAgICAgew0KICAgICAgICAgICJzYWt0aSI6IHRydWUsDQogICAgICAgICAgInJlY2NvIjogImFkbW9iIiwNCiAgICAgICAgICAic2FpZ29uIjogImludGVyc3RpdGlhbCIsDQogICAgICAgICAgInByaW9yaXR5IjogMywNCiAgICAgICAgICAic3RlbGVzIjogImNhLWFwcC1wdWItNzA2ODA0MzI2MzQ0MDcxNC84NDM4NjEwOTk1IiwNCiAgICAgICAgICAib3hmb3JkIjogMzAwMCwNCiAgICAgICAgICAiZ2FtcyI6IDEwDQogICAgICAgIH0sDQogICAgICAgIHsNCiAgICAgICAgICAic2FrdGkiOiB0cnVlLA0KICAgICAgICAgICJyZWNjbyI6ICJhZG1vYiIsDQogICAgICAgICAgInNhaWdvbiI6ICJpbnRlcnN0aXRpYWwiLA0KICAgICAgICAgICJwcmlvcml0eSI6IDIsDQogICAgICAgICAgInN0ZWxlcyI6ICJjYS1hcHAtcHViLTcwNjgwNDMyNjM0NDA3MTQvMjk5NDcxMjYyNSIsDQogICAgICAgICAgIm94Zm9yZCI6IDMwMDAsDQogICAgICAgICAgImdhbXMiOiAxMA0KICAgICAgICB9DQogICAgICBdDQogICAgfSwNCiAgICAibHVuYXJzIjogew0KICAgICAgInRldGgiOiAzMCwNCiAgICAgICJidWlsZCI6IDUsDQogICAgICAiYm9jY2UiOiBbDQogICAgICAgIHsNCiAgICAgICAgICAic2FrdGkiOiB0cnVlLA0KICAgICAgICAgICJyZWNjbyI6ICJhZG1vYiIsDQogICAgICAgICAgInNhaWdvbiI6ICJpbnRlcnN0aXRpYWwiLA0KICAgICAgICAgICJwcmlvcml0eSI6IDUsDQogICAgICAgICAgInN0ZWxlcyI6ICJjYS1hcHAtcHViLTcwNjgwNDMyNjM0NDA3MTQvNDcxNzEzNTYzNyIsDQogICAgICAgICAgIm94Zm9yZCI6IDMwMDAsDQogICAgICAgICAgImdhbXMiOiAxMA0KICAgICAgICB9LA0KICAgICAgICB7DQogICAgICAgICAgInNha3RpIjogdHJ1ZSwNCiAgICAgICAgICAicmVjY28iOiAiYWRtb2IiLA0KICAgICAgICAgICJzYWlnb24iOiAiaW50ZXJzdGl0aWFsIiwNCiAgICAgICAgICAicHJpb3JpdHkiOiA0LA0KICAgICAgICAgICJzdGVsZXMiOiAiY2EtYXBwLXB1Yi03MDY4MDQzMjYzNDQwNzE0LzU2NDMyMDQ0OTQiLA0KICAgICAgICAgICJveGZvcmQiOiAzMDAwLA0KICAgICAgICAgICJnYW1zIjogMTANCiAgICAgICAgfSwNCiAgICAgICAgew0KICAgICAgICAgICJzYWt0aSI6IHRydWUsDQogICAgICAgICAgInJlY2NvIjogImFkbW9iIiwNCiAgICAgICAgICAic2FpZ29uIjogImludGVyc3RpdGlhbCIsDQogICAgICAgICAgInByaW9yaXR5IjogMywNCiAgICAgICAgICAic3RlbGVzIjogImNhLWFwcC1wdWItNzA2ODA0MzI2MzQ0MDcxNC80NjM4OTY2Nzg2IiwNCiAgICAgICAgICAib3hmb3JkIjogMzAwMCwNCiAgICAgICAgICAiZ2FtcyI6IDEwDQogICAgICAgIH0NCiAgICAgIF0NCiAgICB9DQogIH0NCn0=zizi";
            }

            // Four characters are cut from each end before decoding; the length check keeps
            // substring's end index from falling below its start. For example, a length of 10
            // keeps indexes 4 and 5 only.
            if (adsConfig.length() > 7) {
                String substring = adsConfig.substring(4, adsConfig.length() - 4);
                // Flag 2 is Base64.NO_WRAP, and the decoded bytes are read as UTF-8 to give the
                // JSON text.
                byte[] decode = Base64.decode(substring, 2);
                Charset charset = kotlin.text.Charsets.UTF_8;
                adsInfo = new String(decode, charset);
            } else {
                adsInfo = null;
            }
        }

        // Returns null only when neither the stored value nor the fallback gave any text.
        if ((adsInfo == null || adsInfo.length() == 0)) {
            return null;
        } else {
            try {
                JSONObject configJson = new JSONObject(adsInfo);

                // Parse global config
                int totalAllShowLimit = configJson.optInt("orpins", -1);
                // Both global limits default to -1 when their key is absent, which isWithinLimits
                // reads as no limit.
                int totalAllClickLimit = configJson.optInt("loud", -1);
                boolean trackEnabled = configJson.optBoolean("track_enable", false);
                // Each call writes the "track_enable" value to MainConfig under "abc", and a
                // missing key stores false. Since popAd calls loadConfig, serving an ad refreshes
                // this flag as a side effect.
                MainConfig.getInstance().putBoolean("abc", trackEnabled);

                // The position's block is looked up by the same position name used as the cache
                // key, so the two must match for any config to be found.
                JSONObject contentJson = configJson.optJSONObject("content");
                if (contentJson != null) {
                    JSONObject posJson = contentJson.optJSONObject(adPosition.getPositionName());
                    if (posJson != null) {
                        // Per-position limits also default to -1, meaning unlimited, when "teth"
                        // or "build" is absent.
                        int showLimit = posJson.optInt("teth", -1);
                        int clickLimit = posJson.optInt("build", -1);
                        JSONArray ordersArray = posJson.optJSONArray("bocce");

                        if (ordersArray != null) {
                            ArrayList<AdIdConfig> orders = new ArrayList<>();
                            int length = ordersArray.length();
                            for (int i = 0; i < length; i++) {
                                AdIdConfig orderConfig;
                                try {
                                    JSONObject orderJson = ordersArray.getJSONObject(i);
                                    // These keys are read with get* methods, so a missing or
                                    // mistyped one throws and the whole entry is dropped by the
                                    // catch below.
                                    boolean sakti = orderJson.getBoolean("sakti");
                                    String recco = orderJson.getString("recco");
                                    int priority = orderJson.getInt("priority");
                                    String saigon = orderJson.getString("saigon");
                                    String steles = orderJson.getString("steles");
                                    long oxford = orderJson.getLong("oxford");
                                    // Only "gams" is optional here and falls back to 10 when
                                    // absent.
                                    int gams = orderJson.optInt("gams", 10);

                                    // control:
                                    JSONObject controlJson = orderJson.optJSONObject("ad_control");
                                    // "ad_control" is optional; when present, each of its keys
                                    // except "auto_skip" (default true) must exist or the entry is
                                    // skipped.
                                    if (controlJson != null) {
                                        int hin = controlJson.getInt("hin");
                                        final double flabs = controlJson.getDouble("flabs");
                                        final double aquila  = controlJson.getDouble("aquila");
                                        boolean bobbin = controlJson.getBoolean("bobbin");
                                        boolean impale = controlJson.getBoolean("impale");
                                        boolean maenad = controlJson.getBoolean("maenad");
                                        boolean orchid = controlJson.getBoolean("orchid");
                                        boolean mescal = controlJson.getBoolean("mescal");
                                        boolean cunt = controlJson.getBoolean("cunt");
                                        boolean autoSkip = controlJson.optBoolean("auto_skip", true);

                                        // The two doubles are narrowed to float for
                                        // NativeAdConfig, so very precise values lose digits.
                                        NativeAdConfig nativeAdConfig = new NativeAdConfig((float) flabs, (float) aquila, hin, bobbin, impale, maenad, orchid, mescal, cunt, autoSkip);
                                        orderConfig = new AdIdConfig(sakti, recco, priority, saigon, steles, oxford, nativeAdConfig, gams);
                                    } else {
                                        // Without a control block the entry carries a null
                                        // NativeAdConfig, which code reading it has to allow for.
                                        orderConfig = new AdIdConfig(sakti, recco, priority, saigon, steles, oxford, null, gams);
                                    }
                                } catch (JSONException e) {
                                    // A bad entry is skipped while the rest are kept, so a config
                                    // can still be returned with an empty order list.
                                    continue;
                                }
                                orders.add(orderConfig);
                            }
                            // Entries keep the order of the JSON array; a config is built only
                            // when the content, position and "bocce" parts all exist.
                            return new AdConfig(adPosition, totalAllShowLimit, totalAllClickLimit, showLimit, clickLimit, orders);
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed top-level JSON is not turned into null: the JSONException escapes
                // unchecked to callers such as popAd.
                throw sneakyThrow(e);
            }
        }
        // Reached when "content", the position's block or its "bocce" array is missing.
        return null;
    }

    /**
     * Get ad from cache and attach the listener
     */
    @Nullable
    public final BaseAd popAd(@NotNull AdPosition adPosition, @Nullable AdLoadListener adListener) {
        // Xóa expired ads trước
        removeExpiredAds(adPosition);

        // Because of the sweep above, the config is loaded only once expired ads are gone, so an
        // empty config result never leaves stale ads behind.
        AdConfig config = loadConfig(adPosition);
        if (config == null) {
            return null;
        }
        // Kiểm tra view limit
        if (!isWithinLimits(config)) {
            // A position over its limit keeps its queued ads; they stay cached until they expire
            // or the limits allow serving again.
            return null;
        }

        Vector<BaseAd> queue = AdManager.adCache.get(adPosition.getPositionName());
        // Config and limits are checked before the queue, so a missing config returns null even
        // when ads are queued.
        if (queue == null || queue.isEmpty()) {
            return null;
        }
        // The ad is removed from the queue, so each cached ad is handed out at most once.
        BaseAd ad = queue.remove(queue.size() - 1);

        // Set listener mới cho ad
        ad.setOnClick(new NoArgAction(1, adListener));
        // Each hook gets a NoArgAction built with its own code, 1 to 4, and the same listener,
        // which may be null.
        ad.setOnClosed(new NoArgAction(2, adListener));
        ad.setOnImpression(new NoArgAction(3, adListener));
        // Only rewarded ads get the fourth hook, for the reward event.
        if (ad instanceof AdMobRewarded) {
            ((AdMobRewarded) ad).setOnRewardEarned(new NoArgAction(4, adListener));
        }

        // The caller now owns the ad; it is no longer in the cache and will not be swept.
        return ad;
    }

    /**
     * Rethrows a checked exception without declaring it
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original exception is thrown as it is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
