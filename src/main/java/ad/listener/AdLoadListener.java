/*
 * Base class for ad-load callbacks: a ready ad arrives through the abstract onAdReady, a failure
 * arrives through onAdFailed, and the loading, shown, clicked and closed events arrive through
 * empty hooks that subclasses may override.
 */
package ad.listener;

import org.jetbrains.annotations.NotNull;

import app.ad.nativead.BaseAd;

import kotlin.jvm.internal.Intrinsics;

/**
 * Only onAdReady must be implemented. The other callbacks default to doing nothing.
 */
public abstract class AdLoadListener {
    /**
     * Receives a non-null ad together with the fromCache flag exactly as the caller passes it.
     */
    public abstract void onAdReady(@NotNull BaseAd baseAd, boolean fromCache);

    public void onAdFailed(@NotNull String message) {
        // The default only rejects a null message. Override this to react to failures.
        Intrinsics.checkParameterIsNotNull(message, "error");
    }

    public void onAdLoading() {
    }
    public void onAdShown() {
    }
    public void onAdClicked() {
    }
    public void onAdClosed() {
    }
}
