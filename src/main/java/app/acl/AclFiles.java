package app.acl;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import app.profile.AppContextHolder;

public final class AclFiles {
    public AclFiles(kotlin.jvm.internal.DefaultConstructorMarker marker) {
    }

    /**
     * Bit 2 of mask selects the application context. The file is created empty if it does not exist
     * yet, so callers get an existing file.
     */
    public static File openAclFile(AclFiles aclFiles, String id, Context context, int mask) {
        if ((mask & 2) != 0) {
            context = AppContextHolder.INSTANCE.appContext();
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        File file = new File(context.getNoBackupFilesDir(), id + ".acl");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                // IOException escapes unchecked because this method declares no checked
                // exceptions.
                throw sneakyThrow(e);
            }
        }
        return file;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
