/*
 * One FileFilter class with two behaviours chosen by mode; both run a case-sensitive prefix test
 * on the file name. Mode 0 fails on null input, while mode 1 rejects it.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts files whose name starts with the stored text.
 */
public final class PrefixFileFilter implements FileFilter {
    public final int mode;
    /**
     * Kept as Object but cast to String on each accept, so a non-String prefix throws
     * ClassCastException there.
     */
    public final Object prefix;

    @Override // java.io.FileFilter
    public final boolean accept(File file) {
        boolean z = false;
        switch (this.mode) {
            case 0:
                // Mode 0 expects a non-null file.
                Intrinsics.checkExpressionValueIsNotNull(file, "pathname");
                String name = file.getName();
                Intrinsics.checkExpressionValueIsNotNull(name, "pathname.name");
                // ignoreCase is false, so prefix "log" accepts "log_1.txt" but not "Log_1.txt".
                return StringsKt.startsWith(name, (String) this.prefix, false);
            case 1:
                // Mode 1 rejects a null file or null name instead of failing.
                if (file != null) {
                    String name2 = file.getName();
                    if (name2 != null) {
                        z = StringsKt.startsWith(name2, (String) this.prefix, false);
                        return z;
                    }
                }
                return z;
            default:
                // Any mode other than 0 or 1 throws NullPointerException on the first accept.
                throw null;
        }
    }

    public PrefixFileFilter(int mode, Object prefix) {
        this.mode = mode;
        this.prefix = prefix;
    }
}
