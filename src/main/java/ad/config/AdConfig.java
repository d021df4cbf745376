/*
 * Value object holding one ad position's show and click limits and its list of ad unit entries;
 * AdManager reads it to decide whether and from which units to load. Equality and hashing cover
 * all six fields, in constructor order.
 */
package ad.config;

import com.ixdevo.vpn.ad.adenum.AdPosition;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class AdConfig {
    @NotNull
    public final AdPosition adPosition;
    public final int allClickLimit;
    public final int allShowLimit;
    public final int clickLimit;

    /**
     * The list itself is mutable: AdManager.load sorts it in place when it holds more than one
     * entry, so anyone else holding this config object sees the sorted order afterwards.
     */
    @NotNull
    public final ArrayList<AdIdConfig> idList;
    public final int showLimit;

    public AdConfig(@NotNull AdPosition adPosition, int allShowLimit, int allClickLimit, int showLimit, int clickLimit, @NotNull ArrayList<AdIdConfig> idList) {
        Intrinsics.checkParameterIsNotNull(adPosition, "adPosition");
        Intrinsics.checkParameterIsNotNull(idList, "idList");
        this.adPosition = adPosition;
        this.allShowLimit = allShowLimit;
        this.allClickLimit = allClickLimit;
        this.showLimit = showLimit;
        this.clickLimit = clickLimit;
        this.idList = idList;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // List equality is order-sensitive, so two configs with the same entries in a different
        // order are unequal, and a config's equality and hash can change after the in-place sort.
        if (this != obj) {
            if (obj instanceof AdConfig) {
                AdConfig adConfig = (AdConfig) obj;
                if (Intrinsics.areEqual(this.adPosition, adConfig.adPosition) && this.allShowLimit == adConfig.allShowLimit && this.allClickLimit == adConfig.allClickLimit && this.showLimit == adConfig.showLimit && this.clickLimit == adConfig.clickLimit && Intrinsics.areEqual(this.idList, adConfig.idList)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int positionHash;
        AdPosition position = this.adPosition;
        int idListHash = 0;
        if (position != null) {
            positionHash = position.hashCode();
        } else {
            positionHash = 0;
        }
        // A 31-multiplier fold over the position, the four limits and then the list; with a
        // position hashing to 0, all limits 0 and an empty list the result is 1, since an empty
        // list hashes to 1.
        int withClickLimit = ((((((((positionHash * 31) + this.allShowLimit) * 31) + this.allClickLimit) * 31) + this.showLimit) * 31) + this.clickLimit) * 31;
        ArrayList<AdIdConfig> list = this.idList;
        if (list != null) {
            idListHash = list.hashCode();
        }
        return withClickLimit + idListHash;
    }

    @Override
    @NotNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AdConfig(adPosition=");
        sb.append(this.adPosition);
        sb.append(", allShowLimit=");
        sb.append(this.allShowLimit);
        sb.append(", allClickLimit=");
        sb.append(this.allClickLimit);
        sb.append(", showLimit=");
        sb.append(this.showLimit);
        sb.append(", clickLimit=");
        sb.append(this.clickLimit);
        sb.append(", idList=");
        sb.append(this.idList);
        sb.append(")");
        return sb.toString();
    }
}
