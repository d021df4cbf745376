/*
 * Deletes files in fileDir that pass a prefix filter, keeping only two after sorting; it runs
 * through clean directly or as a (File, String) function.
 */
package app.log.files

import java.io.File
import unnamed.SortComparator
import unnamed.PrefixFileFilter

object FileCleaner : (File, String) -> Unit {

    override fun invoke(fileDir: File, prefix: String) {
        clean(fileDir, prefix)
    }

    fun clean(fileDir: File, prefix: String) {
        if (!fileDir.exists() || !fileDir.isDirectory) return
        val prefixFilter = PrefixFileFilter(1, prefix)
        // Only the first two files in sorted order are kept
        fileDir.listFiles(prefixFilter).sortedWith(SortComparator<File>(2)).forEachIndexed { index, file ->
            if (index > 1) {
                file.delete()
            }
        }
    }
}
