/*
 * Runs as a Runnable, so the caller picks the thread, and each run reads and may write the
 * "main_config" preferences.
 */
package lib.framework.base.version

import app.common.lib.prefs.PrefsEditor

/**
 * Compares the version code stored in "main_config" ("old_version", 0 before the first start) with
 * the running one; when they differ it calls onUpgrade(old) and stores the running one.
 */
class VersionCheck(private val versionCode: Int, private val listener: UpgradeListener) : Runnable {
    override fun run() {
        val prefs = PrefsEditor("main_config")
        val oldVersion = prefs.getInt("old_version", 0)
        // Any difference counts, a downgrade as well, and a first start reports 0.
        if (oldVersion != versionCode) {
            listener.onUpgrade(oldVersion)
            // Storing after the callback means a throwing onUpgrade leaves the old value in place,
            // so the next run calls it again.
            prefs.putInt("old_version", versionCode)
        }
    }
}
