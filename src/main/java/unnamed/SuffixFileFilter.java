package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts files whose name matches the stored suffix.
 */
public final class SuffixFileFilter implements FileFilter {
    public final int switching_field;
    public final Object suffix;

    @Override // java.io.FileFilter
    public final boolean accept(File file) {
        boolean z = false;
        switch (this.switching_field) {
            case 0:
                // Mode 0 expects a non-null file.
                v0.n.b.g.b(file, "pathname");
                String name = file.getName();
                v0.n.b.g.b(name, "pathname.name");
                return v0.s.j.C(name, (String) this.suffix, false, 2);
            case 1:
                // Mode 1 rejects a null file or null name instead of failing.
                if (file != null) {
                    String name2 = file.getName();
                    if (name2 != null) {
                        z = v0.s.j.C(name2, (String) this.suffix, false, 2);
                        return z;
                    }
                }
                return z;
            default:
                throw null;
        }
    }

    public SuffixFileFilter(int i, Object obj) {
        this.switching_field = i;
        this.suffix = obj;
    }
}
