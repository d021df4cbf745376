/*
 * Static entry points usable from Java. Log lines go to StorageHelper, and throwables are printed
 * to standard error.
 */
package app.net.util

import com.gallarel.framework.util.storage.StorageHelper
import java.io.File

/**
 * Log helpers for the connect, ping and ad code.
 */
object NetUtils {
    @JvmStatic
    fun appendLogLine(msg: String, file: File) = StorageHelper.appendLogLine(msg, file)

    @JvmStatic
    fun logThrowable(error: Throwable) {
        // Prints only; nothing is written to a log file.
        error.printStackTrace()
    }

    /** The error's message, or its class name when it has none. */
    @JvmStatic
    fun readableMessage(error: Throwable): String = error.message ?: error.javaClass.simpleName
}
