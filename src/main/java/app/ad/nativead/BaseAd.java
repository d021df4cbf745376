/*
 * Holds the state and event callbacks shared by every ad wrapper in this package. Callers register
 * callbacks through chaining setters, and the network-specific listeners read them back when the
 * SDK reports a load, failure, click, impression or close. Clicks and impressions are read through
 * getters that also start a background AdEventReporter coroutine, so every such read reports an
 * event. Subclasses override release to free SDK resources, and the default does nothing.
 */
package app.ad.nativead;

import com.ixdevo.vpn.ad.adenum.AdPosition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.util.CoroutineUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.GlobalScope;

public abstract class BaseAd {

    /**
     * Fixed at construction and never null, since the constructor checks it.
     */
    public final AdPosition adPosition;
    /**
     * Wall-clock milliseconds at the moment this wrapper was built.
     */
    public long createdAt;
    /**
     * Not assigned in this class.
     */
    public long loadedAt;
    @Nullable
    public Function0<Unit> onClick;
    @Nullable
    public Function0<Unit> onClosed;
    @Nullable
    public Function1<? super BaseAd, Unit> onLoaded;
    @Nullable
    public Function1<? super String, Unit> onFailedToLoad;
    /**
     * Set to 1 by the constructor, and no other value is written in this class.
     */
    public int state;
    // The id config's priority; the cache serves the highest first.
    public int priority;
    @Nullable
    public Function0<Unit> onImpression;

    public BaseAd(@NotNull AdPosition adPos) {
        Intrinsics.checkParameterIsNotNull(adPos, "adPosition");
        this.adPosition = adPos;
        this.createdAt = System.currentTimeMillis();
        this.state = 1;
    }

    /**
     * Returns this so several setters can be chained on one ad.
     */
    @NotNull
    public final BaseAd setOnClick(@NotNull Function0<Unit> adClick) {
        Intrinsics.checkParameterIsNotNull(adClick, "adClick");
        this.onClick = adClick;
        return this;
    }

    @NotNull
    public final BaseAd setOnClosed(@NotNull Function0<Unit> adClosed) {
        Intrinsics.checkParameterIsNotNull(adClosed, "adClosed");
        this.onClosed = adClosed;
        return this;
    }

    @NotNull
    public final BaseAd setOnFailedToLoad(@NotNull Function1<? super String, Unit> failedToLoad) {
        Intrinsics.checkParameterIsNotNull(failedToLoad, "failedToLoad");
        this.onFailedToLoad = failedToLoad;
        return this;
    }

    @NotNull
    public final BaseAd setOnImpression(@NotNull Function0<Unit> adImpression) {
        Intrinsics.checkParameterIsNotNull(adImpression, "adImpression");
        this.onImpression = adImpression;
        return this;
    }

    @NotNull
    public final BaseAd setOnLoaded(@NotNull Function1<? super BaseAd, Unit> adLoaded) {
        Intrinsics.checkParameterIsNotNull(adLoaded, "adLoaded");
        this.onLoaded = adLoaded;
        return this;
    }

    /**
     * Subclasses that own an SDK object override this to free it.
     */
    public void release() {
    }

    // Reports the click in the background before handing out the callback.
    @Nullable
    public final Function0<Unit> getOnClick() {
        // The coroutine is started on GlobalScope and not awaited, so the callback is returned at
        // once. The report outlives any screen, and it launches even when onClick is null.
        kotlinx.coroutines.BuildersKt.launch(GlobalScope.INSTANCE, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AdEventReporter(this, "click"));
        return this.onClick;
    }

    // Reports the show in the background before handing out the callback.
    @Nullable
    public final Function0<Unit> getOnImpression() {
        // Same pattern as getOnClick, with the "show" label, and it also fires when onImpression
        // is null.
        kotlinx.coroutines.BuildersKt.launch(GlobalScope.INSTANCE, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AdEventReporter(this, "show"));
        return this.onImpression;
    }

}
