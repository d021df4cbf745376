/*
 * Orders countries by ascending getSpeedMs. A null or special country on either side compares as
 * equal.
 */
package app.server.choose;

import com.ixdevo.vpn.location.item.ContinentMode.CountryMode;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class SpeedComparator implements Comparator<CountryMode> {
    @Override
    public int compare(CountryMode first, CountryMode second) {
        if (first == null || second == null) {
            return 0;
        }
        if (first.isSpecial() || second.isSpecial()) {
            return 0;
        }
        return Intrinsics.compare(first.getSpeedMs(), second.getSpeedMs());
    }
}
