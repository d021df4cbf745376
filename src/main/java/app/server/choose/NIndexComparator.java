package app.server.choose;

import com.ixdevo.vpn.location.item.ContinentMode.CountryMode;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

/**
 * A null on either side counts as equal. Otherwise the order comes from getNIndex of both entries.
 */
public final class NIndexComparator implements Comparator<CountryMode> {
    @Override
    public int compare(CountryMode countryMode, CountryMode countryMode2) {
        if (countryMode == null || countryMode2 == null) {
            return 0;
        }
        return Intrinsics.compare(countryMode.getNIndex(), countryMode2.getNIndex());
    }
}
