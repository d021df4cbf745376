/*
 * Plain value holder for native ad display switches (icon, title, description, image, call to
 * action) plus skip-related settings; AdIdConfig carries it as adControl and the AdMob native path
 * passes it to setChoices. Equality compares every field, and the hash is built from the same
 * fields in the same order.
 */
package ad.config;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NativeAdConfig {
    public final boolean autoSkip;
    public final boolean ctaEnable;
    public final boolean descEnable;
    public final boolean iconEnable;
    public final float isTopStyle;
    public final boolean skipAds;
    public final float skipRange;
    public final int skipTime;
    public final boolean titleEnable;
    public final boolean imgEnable;

    /**
     * Parameter order differs from the field declarations: two floats, then skipTime, then seven
     * booleans in the order shown; swapping two booleans at a call site still compiles.
     */
    public NativeAdConfig(float isTopStyle, float skipRange, int skipTime, boolean skipAds, boolean iconEnable, boolean titleEnable, boolean descEnable, boolean imgEnable, boolean ctaEnable, boolean autoSkip) {
        this.isTopStyle = isTopStyle;
        this.skipRange = skipRange;
        this.skipTime = skipTime;
        this.skipAds = skipAds;
        this.iconEnable = iconEnable;
        this.titleEnable = titleEnable;
        this.descEnable = descEnable;
        this.imgEnable = imgEnable;
        this.ctaEnable = ctaEnable;
        this.autoSkip = autoSkip;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this != obj) {
            if (obj instanceof NativeAdConfig) {
                NativeAdConfig nativeAdConfig = (NativeAdConfig) obj;
                // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which
                // matches floatToIntBits in hashCode, so equal objects always hash equally.
                if (Float.compare(this.isTopStyle, nativeAdConfig.isTopStyle) == 0 && Float.compare(this.skipRange, nativeAdConfig.skipRange) == 0 && this.skipTime == nativeAdConfig.skipTime && this.skipAds == nativeAdConfig.skipAds && this.iconEnable == nativeAdConfig.iconEnable && this.titleEnable == nativeAdConfig.titleEnable && this.descEnable == nativeAdConfig.descEnable && this.imgEnable == nativeAdConfig.imgEnable && this.ctaEnable == nativeAdConfig.ctaEnable && this.autoSkip == nativeAdConfig.autoSkip) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 with int wraparound; with only skipTime = 5 set the chain
        // runs 155, 4805, 148955, 4617605, 143145755, then wraps to 142551109 and 124117083, which
        // is returned.
        int withSkipTime = ((((Float.floatToIntBits(this.isTopStyle) * 31) + Float.floatToIntBits(this.skipRange)) * 31) + this.skipTime) * 31;
        int withSkipAds = (withSkipTime + (this.skipAds ? 1 : 0)) * 31;
        int withIcon = (withSkipAds + (this.iconEnable ? 1 : 0)) * 31;
        int withTitle = (withIcon + (this.titleEnable ? 1 : 0)) * 31;
        int withDesc = (withTitle + (this.descEnable ? 1 : 0)) * 31;
        int withImg = (withDesc + (this.imgEnable ? 1 : 0)) * 31;
        int withCta = (withImg + (this.ctaEnable ? 1 : 0)) * 31;
        // All floats zero and all flags false give 0; autoSkip alone gives 1.
        return withCta + (this.autoSkip ? 1 : 0);
    }

    @Override
    @NotNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("NativeAdConfig(isTopStyle=");
        sb.append(this.isTopStyle);
        sb.append(", skipRange=");
        sb.append(this.skipRange);
        sb.append(", skipTime=");
        sb.append(this.skipTime);
        sb.append(", skipAds=");
        sb.append(this.skipAds);
        sb.append(", iconEnable=");
        sb.append(this.iconEnable);
        sb.append(", titleEnable=");
        sb.append(this.titleEnable);
        sb.append(", descEnable=");
        sb.append(this.descEnable);
        sb.append(", imgEnable=");
        sb.append(this.imgEnable);
        sb.append(", ctaEnable=");
        sb.append(this.ctaEnable);
        sb.append(", autoSkip=");
        sb.append(this.autoSkip);
        sb.append(")");
        return sb.toString();
    }
}
