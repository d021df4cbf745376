/*
 * All paths hang off the app's internal files dir from BaseApplication. getLogDir calls mkdirs
 * each time, which does nothing when the directory already exists. Logcat output and file logging
 * through appendLogLine are both gated on isEnabled.
 */
package com.gallarel.framework.util.storage

import android.util.Log
import com.gallarel.framework.BaseApplication
import java.io.File

/**
 * The app's storage and log helper. Proxy, crash and test logs and the feedback files share one
 * directory: the log dir, which is also the cache dir and the feedback root.
 * Logging is enabled only in debug mode.
 */
object StorageHelper {

    @JvmStatic
    fun getFilesRoot(): File = BaseApplication.getAppContext().filesDir

    @JvmStatic
    val baseDir: String
        get() = getFilesRoot().absolutePath

    @JvmStatic
    fun getChildDir(dir: File, name: String): File = File(dir, name).apply { mkdirs() }

    @JvmStatic
    fun getLogDir(): File = getChildDir(getFilesRoot(), "feedback")

    @JvmStatic
    fun getCacheDir(): File = getLogDir()

    @JvmStatic
    val feedbackRoot: String
        get() = getLogDir().absolutePath

    @JvmStatic
    fun isEnabled(): Boolean = BaseApplication.getInstance().isDebugMode()

    @JvmStatic
    fun isDebug(): Boolean = isEnabled()

    @JvmStatic
    fun formatTag(tag: String): String = tag

    @JvmStatic
    fun log(tag: String, msg: String) {
        if (isEnabled()) Log.d(formatTag(tag), msg)
    }

    @JvmStatic
    fun log(msg: String) = log("DomainLog", msg)

    @JvmStatic
    fun write(msg: String) = log(msg)

    /**
     * Appends [msg] as one line to [file] while logging is enabled.
     */
    @JvmStatic
    fun appendLogLine(msg: String, file: File) {
        // Appends a newline to msg. With logging disabled nothing is written and the file is not
        // created.
        if (isEnabled()) writeText(file, msg + "\n", true)
    }

    @JvmStatic
    fun writeText(file: File, text: String, append: Boolean) {
        // Parent directories are made first. appendText and writeText then create the file if it
        // is missing.
        file.parentFile?.mkdirs()
        if (append) file.appendText(text) else file.writeText(text)
    }

    /**
     * The file's text, or null when it cannot be read.
     */
    @JvmStatic
    fun readFile(file: File): String? = try {
        file.readText()
    } catch (e: Exception) {
        null
    }

    /**
     * Deletes a file or a whole directory.
     */
    @JvmStatic
    fun removeFile(file: File): Boolean = file.deleteRecursively()

    @JvmStatic
    fun deleteFile(path: String): Boolean = removeFile(File(path))
}
