package app.server.choose;

import com.ixdevo.vpn.location.item.ContinentMode.CountryMode;

import java.util.Comparator;

import v0.n.b.g;

/**
 * A null on either side counts as equal. Otherwise the order comes from getNIndex of both entries.
 */
public final class NIndexComparator implements Comparator<CountryMode> {
    @Override
    public int compare(CountryMode countryMode, CountryMode countryMode2) {
        if (countryMode == null || countryMode2 == null) {
            return 0;
        }
        return g.g(countryMode.getNIndex(), countryMode2.getNIndex());
    }
}
