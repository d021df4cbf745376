// Stand-in for AdMob's com.google.android.gms.ads.formats.NativeAdOptions: default options from its Builder.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
