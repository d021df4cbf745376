/*
 * Entry point for fetching ads by position: load answers a caller's AdLoadListener from the shared
 * pool when it can, otherwise sorts the position's unit entries and starts a network request for
 * the first one through loadFromIds, and preload launches a LoadAdsCoroutine to fill the pool.
 * Configuration, limits and pooled ads all go through the static Companion, so every AdManager
 * shares them. Each request sets the position's loading flag and launches a timeout coroutine on a
 * per-network scheduler. Load results reach AdLoadResultHandler, which is built with a
 * NextIdFallback for the remaining ids, while click, close, impression and reward events go
 * straight to the caller's listener.
 */
package ad.loader;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.proxy.core.bg.BaseService;
import com.ixdevo.vpn.ad.adenum.AdPosition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

import unnamed.AdLoadedAction;
import unnamed.NoArgAction;
import unnamed.SortComparator;

import app.account.ui.AdSdk;
import ad.config.AdConfig;
import ad.config.AdIdConfig;
import ad.listener.AdLoadListener;
import app.ad.nativead.AdMobInterstitial;
import app.ad.nativead.AdMobRewarded;
import app.ad.nativead.AdmobNativeAd;
import app.ad.nativead.BaseAd;
import app.ad.nativead.FacebookInterstitial;
import app.ad.nativead.FacebookNativeAd;
import app.util.CoroutineUtils;
import app.profile.AppContextHolder;
import app.profile.Profile;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

public final class AdManager {
    /**
     * Static pool shared by all AdManager instances; load and preload read configs and limits from
     * it, and ready ads are taken from it and put back into it.
     */
    public static final AdPoolManager Companion = new AdPoolManager(null);
    @NotNull
    public static final HashMap<String, Vector<BaseAd>> adCache = new HashMap<>();
    /**
     * Each scheduler is created on the first load that needs it and reused afterwards, so every
     * later request for that network launches its timeout coroutine in the same scope.
     */
    public AdMobLoadScheduler admobScheduler;
    public FacebookLoadScheduler facebookScheduler;

    // Bit 8 of the mask means requireCached was not passed and defaults to false.
    public static void loadDefault(AdManager manager, Context context, AdPosition adPosition,
                                   AdLoadListener adListener, boolean requireCached, int mask) {
        // With mask 8 the call always passes false; with mask 0 the given requireCached is used
        // unchanged.
        manager.load(context, adPosition, adListener, (mask & 8) != 0 ? false : requireCached);
    }

    public final void load(@NotNull Context context, @NotNull AdPosition adPosition,
                           @NotNull AdLoadListener adListener, boolean requireCached) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(adPosition, "adPosition");
        Intrinsics.checkParameterIsNotNull(adListener, "adListener");
        Lazy sdkLazy = AdSdk.lazyInstance;
        // When AdSdk reports isVip, the method returns with no listener callback at all, so
        // callers must not wait on one in that case.
        if (AdSdk.getInstance().isVip()) return;

        AdPoolManager manager = Companion;
        AdConfig config = manager.loadConfig(adPosition);
        if (config == null) {
            adListener.onAdFailed("adConfig is null");
            return;
        }

        // Checks run in a fixed order and each failure names its cause: missing config, limits
        // reached, then no unit entries; the pool is consulted only when all of them pass.
        if (!manager.isWithinLimits(config)) {
            adListener.onAdFailed("ads has been limited");
        } else if (config.idList.isEmpty()) {
            adListener.onAdFailed("idsList is empty");
        } else {
            // A pooled ad wins over a fresh request even when requireCached is false.
            BaseAd baseAd = manager.popAd(adPosition, null);

            if (baseAd != null) {
                // The pooled ad was loaded for an earlier caller, so its click, close and
                // impression hooks, and the reward hook for rewarded ads, are rebound to this
                // caller's listener before it is handed over.
                baseAd.setOnClick(new NoArgAction(5, adListener));
                baseAd.setOnClosed(new NoArgAction(6, adListener));
                baseAd.setOnImpression(new NoArgAction(7, adListener));
                if (baseAd instanceof AdMobRewarded) {
                    ((AdMobRewarded) baseAd).setOnRewardEarned(new NoArgAction(8, adListener));
                }
                // true marks the ad as coming from the pool.
                adListener.onAdReady(baseAd, true);
            } else if (requireCached) {
                // requireCached turns a pool miss into an immediate failure instead of a network
                // request.
                adListener.onAdFailed("no cache");
            } else {
                // A request for this position is already running, so the caller only hears
                // onAdLoading and no second request is started.
                if (adPosition.isLoading()) {
                    adListener.onAdLoading();
                } else {
                    AppContextHolder holder = AppContextHolder.INSTANCE;
                    Pair pair;
                    // The pair is ("none", "none") when holder.isRunning() is false and either the
                    // state is not Stopping or connecting is set; otherwise it is the current
                    // profile's country code and host. Example: not running, state Stopping and
                    // connecting false lead to the profile branch.
                    if (!holder.isRunning()
                            && (AppContextHolder.state != BaseService.State.Stopping
                                || AppContextHolder.connecting.get())) {
                        pair = new Pair<>("none", "none");
                    } else {
                        // getProfile is read twice and each result must be non-null; otherwise
                        // Intrinsics.throwNpe throws a NullPointerException.
                        Profile profile = holder.getProfile();
                        if (profile == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        String countryCode = profile.countryCode;
                        Profile currentProfile = holder.getProfile();
                        if (currentProfile == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        String host = currentProfile.host;
                        pair = new Pair<>(countryCode, host);
                    }
                    // Recorded on the position before any request is sent.
                    adPosition.setProperty(pair);

                    List idList = config.idList;
                    // Sorts the config's own list in place, in the order SortComparator(1)
                    // defines, so the change is visible to anyone else holding this config; a
                    // single entry needs no sorting.
                    if (idList.size() > 1) {
                        kotlin.collections.CollectionsKt.sortWith(
                                idList,
                                new SortComparator<>(1));
                    }
                    // Passes the now-sorted config.idList, so the first entry tried is whichever
                    // one the comparator puts first.
                    loadFromIds(context, adPosition, config.idList, adListener);
                }
            }
        }
    }

    /**
     * Tries idList[0] only. A disabled entry hands over to NextIdFallback for the remaining
     * ids. An empty list reports failure without touching the loading flag.
     */
    public final void loadFromIds(Context context, AdPosition adPosition, ArrayList<AdIdConfig> idList, AdLoadListener adListener) {
        if (idList.isEmpty()) {
            adListener.onAdFailed("idsList is cleared");
            return;
        }

        // Set before dispatch so that load() answers later callers with onAdLoading; every
        // synchronous failure below clears it again, except the disabled-id path, which leaves it
        // set while NextIdFallback continues.
        adPosition.setLoading(true);

        // Built before the first entry is checked, so the disabled-entry path and the result
        // handler share the same fallback for the remaining ids.
        final NextIdFallback nextIdFallback = new NextIdFallback(this, idList, context, adPosition,
                adListener);
        AdIdConfig idConfig = idList.get(0);
        Intrinsics.checkExpressionValueIsNotNull(idConfig, "idsList[0]");
        if (!idConfig.enable) {
            // The listener gets onAdFailed for the disabled entry before the fallback runs, so it
            // may see a failure and later a success for the same load call.
            adListener.onAdFailed("the id  is disable");
            nextIdFallback.tryNextId();
            return;
        }
        // Common result sink for all formats: the interstitial and native branches wrap it in an
        // AdLoadTimeCallback stamped with the dispatch time, while the rewarded branch wraps it in
        // an AdLoadResultBridge.
        final AdLoadResultHandler loadResultHandler = new AdLoadResultHandler(this, adPosition, adListener, idList, context, nextIdFallback);


        String adType = idConfig.adType;
        // The hash comparisons only pre-filter, and the equals check on the literal decides each
        // branch, so matching is exact and case-sensitive: "Native" or "native " fails every test
        // and ends at the "No matching type was found" failure at the end.
        int typeHash = adType.hashCode();
        if (typeHash != -1052618729) {
            if (typeHash != -934326481) {
                if (typeHash == 604727084 && adType.equals("interstitial")) {
                    final AdLoadTimeCallback adLoadTimeCallback = new AdLoadTimeCallback(1, System.currentTimeMillis(), adPosition, loadResultHandler);
                    String adSource = idConfig.adSource;
                    // Only "admob" and "fb" are served here; any other source falls through, which
                    // clears the loading flag and reports "No matching source was found".
                    int sourceHash = adSource.hashCode();
                    if (sourceHash != 3260) {
                        if (sourceHash == 92668925 && adSource.equals("admob")) {
                            if (this.admobScheduler == null) this.admobScheduler = new AdMobLoadScheduler();


                            AdMobLoadScheduler admobScheduler = this.admobScheduler;
                            if (admobScheduler != null) {
                                Intrinsics.checkParameterIsNotNull(context, "context");
                                Intrinsics.checkParameterIsNotNull(adPosition, "adPosition");
                                Intrinsics.checkParameterIsNotNull(idConfig, "adIdConfig");
                                Intrinsics.checkParameterIsNotNull(adLoadTimeCallback, "result");
                                final InterstitialAd interstitialAd = new InterstitialAd(context);
                                interstitialAd.setAdUnitId(idConfig.id);
                                // The timeout coroutine starts before the request is sent, and its
                                // Job goes into both the loaded action and the failed action, so
                                // either outcome can act on the pending timeout.
                                final Job job = kotlinx.coroutines.BuildersKt.launch(admobScheduler.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AdMobInterstitialTimeout(admobScheduler, adPosition, idConfig, adLoadTimeCallback));
                                AdRequest.Builder builder = new AdRequest.Builder();
                                final AdMobInterstitial interstitial = new AdMobInterstitial(adPosition);
                                // The entry's priority travels with the loaded wrapper.
                                interstitial.priority = idConfig.priority;
                                interstitial.setOnLoaded(
                                        new AdLoadedAction(
                                                0,
                                                admobScheduler,
                                                interstitial,
                                                interstitialAd,
                                                idConfig,
                                                job,
                                                adLoadTimeCallback,
                                                adPosition));
                                interstitial.setOnFailedToLoad(
                                        new ConditionalForwarder(
                                                0,
                                                admobScheduler,
                                                job,
                                                adLoadTimeCallback));

                                // User-facing events go straight to the caller's listener, while
                                // load success and failure go through the timeout-aware actions
                                // above.
                                interstitial.setOnClick(new NoArgAction(9, adListener));
                                interstitial.setOnClosed(new NoArgAction(10, adListener));
                                interstitial.setOnImpression(new NoArgAction(11, adListener));


                                interstitialAd.loadAd(
                                        builder.build());
                                interstitialAd.setAdListener(interstitial.listener);
                            }
                            return;
                        }
                    } else if (adSource.equals("fb")) {
                        if (this.facebookScheduler == null) this.facebookScheduler = new FacebookLoadScheduler();

                        FacebookLoadScheduler facebookScheduler = this.facebookScheduler;
                        if (facebookScheduler != null) {
                            Intrinsics.checkParameterIsNotNull(context, "context");
                            Intrinsics.checkParameterIsNotNull(adPosition, "adPosition");
                            Intrinsics.checkParameterIsNotNull(idConfig, "adIdConfig");
                            Intrinsics.checkParameterIsNotNull(adLoadTimeCallback, "result");
                            // Same pattern as the AdMob branch: the timeout Job comes first, then
                            // the wrapper whose loaded and failed actions share that Job.
                            final Job job = kotlinx.coroutines.BuildersKt.launch(facebookScheduler.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new FacebookInterstitialTimeout(facebookScheduler, adPosition, idConfig, adLoadTimeCallback));
                            final com.facebook.ads.InterstitialAd fbInterstitialAd = new com.facebook.ads.InterstitialAd(context, idConfig.id);
                            FacebookInterstitial fbInterstitial = new FacebookInterstitial(adPosition);
                            fbInterstitial.priority = idConfig.priority;
                            fbInterstitial.setOnLoaded(
                                    new AdLoadedAction(
                                            2,
                                            facebookScheduler,
                                            fbInterstitial,
                                            fbInterstitialAd,
                                            idConfig,
                                            job,
                                            adLoadTimeCallback,
                                            adPosition));
                            fbInterstitial.setOnFailedToLoad(
                                    new ConditionalForwarder(
                                            3,
                                            facebookScheduler,
                                            job,
                                            adLoadTimeCallback));
                            fbInterstitial.setOnClick(new NoArgAction(18, adListener));
                            fbInterstitial.setOnImpression(new NoArgAction(19, adListener));
                            fbInterstitial.setOnClosed(new NoArgAction(20, adListener));
                            // The listener is attached before loadAd so that the network's load
                            // callbacks reach the wrapper.
                            fbInterstitialAd.setAdListener(fbInterstitial.listener);
                            fbInterstitialAd.loadAd();
                        }
                        return;
                    }
                    // Reached by an interstitial entry whose source is neither "admob" nor "fb".
                    adPosition.setLoading(false);
                    if (adListener != null) {
                        adListener.onAdFailed("No matching source was found");
                    }
                    return;
                }
            } else if (adType.equals("reward")) {
                final AdLoadResultBridge adLoadResultBridge = new AdLoadResultBridge(loadResultHandler);
                String adSource = idConfig.adSource;
                // Rewarded ads come only from "admob"; "fb" or any other source fails here with
                // the loading flag cleared.
                if (adSource.hashCode() != 92668925 || !adSource.equals("admob")) {
                    adPosition.setLoading(false);
                    if (adListener != null) {
                        adListener.onAdFailed("No matching source was found");
                    }
                    return;
                }

                if (this.admobScheduler == null) this.admobScheduler = new AdMobLoadScheduler();

                AdMobLoadScheduler admobScheduler = this.admobScheduler;
                if (admobScheduler != null) {
                    Intrinsics.checkParameterIsNotNull(context, "context");
                    Intrinsics.checkParameterIsNotNull(adPosition, "adPosition");
                    Intrinsics.checkParameterIsNotNull(idConfig, "adIdConfig");
                    Intrinsics.checkParameterIsNotNull(adLoadResultBridge, "result");
                    // The rewarded path needs an Activity context; the wrapper holds it only
                    // through a WeakReference, so the pending ad does not keep the activity alive.
                    if (context instanceof Activity) {
                        final WeakReference activityRef = new WeakReference(context);
                        // The rewarded timeout receives the bridge rather than a time callback, so
                        // the same bridge is handed both the timeout and the load outcome.
                        final Job job = kotlinx.coroutines.BuildersKt.launch(admobScheduler.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AdMobRewardedTimeout(admobScheduler, adPosition, idConfig, adLoadResultBridge));
                        final RewardedAd rewardedAd = new RewardedAd(context, idConfig.id);
                        AdMobRewarded admobRewarded = new AdMobRewarded(activityRef, adPosition);
                        admobRewarded.priority = idConfig.priority;
                        admobRewarded.setOnLoaded(
                                new AdLoadedAction(
                                        1,
                                        admobScheduler,
                                        admobRewarded,
                                        rewardedAd,
                                        idConfig,
                                        job,
                                        adLoadResultBridge,
                                        adPosition));
                        admobRewarded.setOnFailedToLoad(
                                new ConditionalForwarder(
                                        2,
                                        admobScheduler,
                                        job,
                                        adLoadResultBridge));
                        admobRewarded.setOnImpression(new NoArgAction(15, adListener));
                        admobRewarded.setOnClosed(new NoArgAction(16, adListener));
                        admobRewarded.setOnRewardEarned(new NoArgAction(17, adListener));
                        // The load outcome arrives on admobRewarded.loadCallback, whose loaded and
                        // failed actions are set just above.
                        rewardedAd.loadAd(new AdRequest.Builder().build(), admobRewarded.loadCallback);
                    } else {
                        // With a non-Activity context the loading flag is cleared so that later
                        // calls can retry, and then the load fails.
                        adPosition.setLoading(false);
                        if (adListener != null) {
                            adListener.onAdFailed("please use an activity context to get the rewarded video");
                        }
                    }
                }
                return;
            }
        } else if (adType.equals("native")) {
            final AdLoadTimeCallback adLoadTimeCallback = new AdLoadTimeCallback(0, System.currentTimeMillis(), adPosition, loadResultHandler);
            String adSource = idConfig.adSource;
            int sourceHash = adSource.hashCode();
            if (sourceHash != 3260) {
                if (sourceHash == 92668925 && adSource.equals("admob")) {
                    if (this.admobScheduler == null) this.admobScheduler = new AdMobLoadScheduler();

                    AdMobLoadScheduler admobScheduler = this.admobScheduler;
                    if (admobScheduler != null) {
                        Intrinsics.checkParameterIsNotNull(context, "context");
                        Intrinsics.checkParameterIsNotNull(adPosition, "adPosition");
                        Intrinsics.checkParameterIsNotNull(idConfig, "adIdConfig");
                        Intrinsics.checkParameterIsNotNull(adLoadTimeCallback, "result");
                        final AdmobNativeAd nativeAd = new AdmobNativeAd(adPosition);
                        final Job job = kotlinx.coroutines.BuildersKt.launch(admobScheduler.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AdMobNativeTimeout(admobScheduler, adPosition, idConfig, adLoadTimeCallback));
                        nativeAd.priority = idConfig.priority;

                        // Unlike the other branches, no onLoaded action is set: success is
                        // delivered by the NativeAdLoadedListener registered on the AdLoader,
                        // while nativeAd's own listener carries failure and user events.
                        nativeAd.setOnClick(new NoArgAction(12, adListener));
                        nativeAd.setOnClosed(new NoArgAction(13, adListener));
                        nativeAd.setOnFailedToLoad(
                                new ConditionalForwarder(
                                        1,
                                        admobScheduler,
                                        job,
                                        adLoadTimeCallback));
                        nativeAd.setOnImpression(new NoArgAction(14, adListener));

                        // Built per request with default NativeAdOptions; the loaded-ad listener
                        // gets the same Job and time callback as the failure action, so both paths
                        // see the same timeout.
                        final AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, idConfig.id)
                                .forUnifiedNativeAd(
                                        new NativeAdLoadedListener(
                                                admobScheduler,
                                                nativeAd,
                                                idConfig,
                                                job,
                                                adLoadTimeCallback,
                                                adPosition))
                                .withAdListener(nativeAd.getListener())
                                .withNativeAdOptions(
                                        new NativeAdOptions.Builder().build());
                        AdRequest.Builder requestBuilder = new AdRequest.Builder();
                        AdLoader adLoader = adLoaderBuilder.build();
                        adLoader.loadAd(
                                requestBuilder.build());
                    }

                    return;
                }
            } else if (adSource.equals("fb")) {
                if (this.facebookScheduler == null) this.facebookScheduler = new FacebookLoadScheduler();


                FacebookLoadScheduler facebookScheduler = this.facebookScheduler;
                if (facebookScheduler != null) {
                    Intrinsics.checkParameterIsNotNull(context, "context");
                    Intrinsics.checkParameterIsNotNull(adPosition, "adPosition");
                    Intrinsics.checkParameterIsNotNull(idConfig, "adIdConfig");
                    Intrinsics.checkParameterIsNotNull(adLoadTimeCallback, "result");

                    // A Facebook NativeAd for the entry's unit id; its load events go to
                    // facebookNativeAd's listener, which is attached just before loadAd.
                    final NativeAd fbNativeAd = new NativeAd(context, idConfig.id);

                    final Job job = kotlinx.coroutines.BuildersKt.launch(facebookScheduler.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new FacebookNativeTimeout(facebookScheduler, adPosition, idConfig, adLoadTimeCallback));
                    FacebookNativeAd facebookNativeAd = new FacebookNativeAd(adPosition);
                    facebookNativeAd.priority = idConfig.priority;
                    facebookNativeAd.setOnLoaded(
                            new AdLoadedAction(
                                    3,
                                    facebookScheduler,
                                    facebookNativeAd,
                                    fbNativeAd,
                                    idConfig,
                                    job,
                                    adLoadTimeCallback,
                                    adPosition));
                    facebookNativeAd.setOnFailedToLoad(
                            new ConditionalForwarder(
                                    4,
                                    facebookScheduler,
                                    job,
                                    adLoadTimeCallback));

                    facebookNativeAd.setOnClick(new NoArgAction(21, adListener));
                    facebookNativeAd.setOnImpression(new NoArgAction(22, adListener));
                    facebookNativeAd.setOnClosed(new NoArgAction(23, adListener));
                    fbNativeAd.setAdListener(facebookNativeAd.getListener());
                    fbNativeAd.loadAd();
                }

                return;
            }
            // Reached by a native entry whose source is neither "admob" nor "fb".
            adPosition.setLoading(false);
            if (adListener != null) {
                adListener.onAdFailed("No matching source was found");
            }
            return;
        }
        // Reached for any adType that is not exactly one of the three literals, including a hash
        // match whose equals test failed.
        adPosition.setLoading(false);
        adListener.onAdFailed("No matching type was found");
    }

    public final void preload(@NotNull Context context, @NotNull AdPosition adPosition) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(adPosition, "adPosition");
        AdSdk sdk = AdSdk.getInstance();
        // Preloading is skipped when AdSdk reports isVip, for positions with no config or past
        // their limits, and when isAdAvailable already reports an ad for the position.
        if (!AdSdk.getInstance().isVip()) {
            AdPoolManager manager = Companion;
            AdConfig loadConfig = manager.loadConfig(adPosition);
            if (loadConfig != null && manager.isWithinLimits(loadConfig) && !manager.isAdAvailable(adPosition)) {
                GlobalScope scope = GlobalScope.INSTANCE;
                CoroutineDispatcher dispatcher = Dispatchers.getDefault();
                // Runs LoadAdsCoroutine on the main dispatcher in GlobalScope, so the work is not
                // tied to any screen's lifecycle; preload itself returns at once.
                kotlinx.coroutines.BuildersKt.launch(scope, Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT, new LoadAdsCoroutine(this, context, adPosition));
            }
        }
    }

}
