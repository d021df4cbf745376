package app.server.choose;

import com.ixdevo.vpn.location.item.ContinentMode.CountryMode;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

/**
 * A null or special entry compares equal to any other entry. Only two ordinary entries are
 * ordered, by getSpeedMs.
 */
public final class SpeedComparator implements Comparator<CountryMode> {
    @Override
    public int compare(CountryMode countryMode, CountryMode countryMode2) {
        if (countryMode == null || countryMode2 == null) {
            return 0;
        }
        if (countryMode.isSpecial() || countryMode2.isSpecial()) {
            return 0;
        }
        return Intrinsics.compare(countryMode.getSpeedMs(), countryMode2.getSpeedMs());
    }
}
