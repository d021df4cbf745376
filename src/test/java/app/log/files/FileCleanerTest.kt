/*
 * Creates four log files with rising modification times in a temporary folder and checks that
 * FileCleaner.clean with the prefix proxy deletes only the oldest proxy file.
 */
package app.log.files

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

/** The log files' clean-up at start: the two newest of a kind stay, other kinds are left alone. */
class FileCleanerTest {
    @get:Rule
    val dir = TemporaryFolder()

    @Test
    fun keepsTheTwoNewestOfAKind() {
        val names = listOf("proxy_1.log", "proxy_2.log", "proxy_3.log", "crash_1.log")
        // Each file's time is 1,000,000 ms times its position, so proxy_1 is the oldest proxy file
        // and proxy_3 the newest, while crash_1 is the newest of all but of another kind.
        names.forEachIndexed { i, name -> File(dir.root, name).apply { writeText(name) }.setLastModified(1_000_000L * (i + 1)) }
        FileCleaner.clean(dir.root, "proxy")
        assertEquals(listOf("crash_1.log", "proxy_2.log", "proxy_3.log"), dir.root.list()!!.sorted())
    }
}
