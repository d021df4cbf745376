/*
 * VersionCheck calls onUpgrade before it stores the new version code.
 */
package lib.framework.base.version

/** Told the version code stored before this start, when it differs from the running one. */
interface UpgradeListener {
    fun onUpgrade(oldVersion: Int)
}
