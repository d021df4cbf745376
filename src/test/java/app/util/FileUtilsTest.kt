/*
 * Checks FileUtils' recursive directory size and its unit formatting: a.log and sub/b.log sum to
 * 1000 + 536 = 1536 bytes, which is 1536 / 1024 = 1.5 KB. 500 bytes stay in bytes, and a missing
 * directory counts as 0.
 */
package app.util

import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File
import java.nio.file.Files

class FileUtilsTest {
    @Test
    fun sizesAreSummedAndFormattedPerUnit() {
        val dir = Files.createTempDirectory("logs").toFile()
        File(dir, "a.log").writeBytes(ByteArray(1000))
        File(dir, "sub").mkdir()
        File(dir, "sub/b.log").writeBytes(ByteArray(536))
        assertEquals(1536L, FileUtils.directorySize(dir))
        assertEquals(0L, FileUtils.directorySize(File(dir, "missing")))
        assertEquals("1.5KB", FileUtils.formatSize(1536L))
        assertEquals("500.0B", FileUtils.formatSize(500L))
        assertEquals("2.0MB", FileUtils.formatSize(2L * 1048576))
        assertEquals("0B", FileUtils.formatSize(null))
    }
}
