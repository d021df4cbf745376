/*
 * Keeps log settings as key-value pairs in a log.ini Properties file under a temp folder in the
 * app's files directory, shared through one lazily created instance. Construction reads the file
 * once, getProperty rereads it before each lookup, and save writes the whole in-memory set back.
 * Both paths go through getLogFile, which creates the folder and an empty file when they are
 * missing, so a first load finds no keys instead of failing.
 */
package app.profile

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.Properties

class LogSettings {

    private var properties = Properties()


    companion object {
        // SYNCHRONIZED mode means concurrent first calls to getInstance build and load only one
        // instance.
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LogSettings() }
        fun getInstance(): LogSettings {
            return lazyInstance.value
        }
    }

    init {
        load()
    }

    /**
     * Returns false when opening or writing the file throws; the exception is only printed.
     */
    fun save(): Boolean {
        var isSuccess = false
        var fos: OutputStream? = null
        try {
            val logFile = getLogFile()
            fos = FileOutputStream(logFile)
            properties.store(fos, "")
            isSuccess = true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            fos?.close()
        }
        return isSuccess
    }


    fun getLogFile(): File {
        val context = AppContextHolder.getContext()
        val tempDirPath = "${context.filesDir}/temp"
        val tempDir = File(tempDirPath)
        if (!tempDir.exists()) {
            tempDir.mkdirs()
        }
        val logFile = File(tempDirPath, "log.ini")
        if (!logFile.exists()) {
            logFile.createNewFile()
        }
        return logFile
    }

    fun load(): LogSettings {
        val temp = properties
        var fis: FileInputStream? = null
        try {
            val logFile = getLogFile()
            fis = FileInputStream(logFile)
            // Properties.load adds or overwrites keys on the existing object, so keys removed from
            // the file stay in memory.
            properties.load(fis)
            properties = temp
        } catch (e: Exception) {
            e.printStackTrace()
            properties = temp
        } finally {
            fis?.close()
        }
        return this
    }

    fun getProperty(key: String, defaultValue: String?): String? {
        // The file is reread on every lookup, so the value reflects log.ini now; defaultValue is
        // returned when key is absent.
        load()
        return properties.getProperty(key, defaultValue)
    }
}
