package app.acl;

import kotlin.text.Regex;

public abstract class ImportUrlPatterns {
    static {
        // The IMPORT_URL pattern is compiled but not kept.
        new Regex("^IMPORT_URL\\s*<(.+)>\\s*$");
    }

    /**
     * Shared AclFiles instance. The constructor ignores its argument.
     */
    public static final AclFiles aclFiles = new AclFiles(null);
}
