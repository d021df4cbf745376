/*
 * Abstract native ad built on BaseAd. Subclasses bind each asset into a TextView or ImageView the
 * caller supplies, inflate the ad into a FrameLayout, register views for clicks and tracking, and
 * report a source name and an optional ad-choices config.
 */
package app.ad.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevo.vpn.ad.adenum.AdPosition;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ad.config.NativeAdConfig;
import kotlin.jvm.internal.Intrinsics;

/**
 * Native ad whose title, body, icon and cover are bound by subclasses into views the caller
 * supplies.
 */
public abstract class BaseNativeAd extends BaseAd {

    @NotNull
    public final AdPosition nativeAdPosition;

    public abstract void bindBody(@NotNull TextView textView);

    public abstract void bindCoverImage(@NotNull ImageView imageView);

    public abstract void bindIcon(@NotNull ImageView imageView);

    public abstract void bindTitle(@NotNull TextView textView);

    @Nullable
    public abstract NativeAdConfig getAdChoices();

    @NotNull
    public abstract String getAdSource();

    public abstract void inflateInto(@NotNull Context context, @NotNull FrameLayout frameLayout);

    /**
     * The first view may be null; the list holds the views that should take clicks.
     */
    public abstract void registerClickableViews(@Nullable View view, @NotNull List<? extends View> list);

    public abstract void registerView(@NotNull View view);

    public abstract void bindCallToAction(@NotNull View view);

    public BaseNativeAd(@NotNull AdPosition adPosition) {
        super(adPosition);
        // Throws when a Java caller passes null. Java needs the super call to come first, so
        // BaseAd has already received the argument when this check runs.
        Intrinsics.checkParameterIsNotNull(adPosition, "adPosition");

        // Holds the same position as adPosition from BaseAd.
        this.nativeAdPosition = adPosition;
    }
}
