/*
 * Orders country entries by ascending list index; CountrySorter uses it when byListIndex is true.
 * Example: indices 4 and 2 compare as positive, so the entry with index 2 sorts first.
 */
package app.server.choose;

import com.ixdevo.vpn.location.item.ContinentMode.CountryMode;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

/**
 * A null on either side counts as equal. Otherwise the order comes from getListIndex of both
 * entries.
 */
public final class ListIndexComparator implements Comparator<CountryMode> {
    @Override
    public int compare(CountryMode first, CountryMode second) {
        if (first == null || second == null) {
            return 0;
        }
        return Intrinsics.compare(first.getListIndex(), second.getListIndex());
    }
}
