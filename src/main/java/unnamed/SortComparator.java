/*
 * Comparator whose mode picks one of four orders: BaseAd by rising priority, AdIdConfig by falling
 * priority, files newest first, and constructors with the most parameters first.
 */
package unnamed;

import app.util.CoroutineUtils;
import ad.config.AdIdConfig;
import app.ad.nativead.BaseAd;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Comparator;

public final class SortComparator<T> implements Comparator<T> {
    public final int mode;

    @Override // java.util.Comparator
    public final int compare(T t, T t2) {
        switch (this.mode) {
            case 0:
                                // Lower priority first: the ad pool serves the last (highest) one.
                return kotlin.comparisons.ComparisonsKt.compareValues(((BaseAd) t).priority, ((BaseAd) t2).priority);
            case 1:
                // Negating both keys reverses the order: priorities 5 and 3 become -5 and -3, so 5
                // sorts first.
                return kotlin.comparisons.ComparisonsKt.compareValues(-((AdIdConfig) t).priority, -((AdIdConfig) t2).priority);
            case 2:
                return kotlin.comparisons.ComparisonsKt.compareValues(-((File) t).lastModified(), -((File) t2).lastModified());
            case 3:
                // The arguments are swapped to sort by falling parameter count, for example a
                // three-argument constructor before a no-argument one.
                return kotlin.comparisons.ComparisonsKt.compareValues(((Constructor) t2).getParameterTypes().length, ((Constructor) t).getParameterTypes().length);
            default:
                throw null;
        }
    }

    public SortComparator(int mode) {
        this.mode = mode;
    }
}
