/*
 * Stateless helpers. zip is the only one that reads and writes files, and it does so on the
 * calling thread.
 */
package app.util

import android.content.Context
import android.widget.Toast
import java.io.File
import java.io.FileOutputStream
import java.net.NetworkInterface
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Small app helpers: sizes, the device-id file, the MAC address, toasts and zipping.
 */
object CoroutineUtils {

    /**
     * dp to whole pixels for this screen, rounded; e.g. 280 dp at density 2 gives 560.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * The file that keeps the device id (its MD5 hex) in the app's files dir.
     */
    @JvmStatic
    fun getDeviceIdFile(context: Context): File = File(context.filesDir, "device_id")

    /**
     * The wlan0 MAC address as "aa:bb:...", or "" when there is none.
     */
    @JvmStatic
    fun getMacAddress(): String =
        NetworkInterface.getByName("wlan0")?.hardwareAddress?.joinToString(":") { "%02x".format(it) } ?: ""

    /**
     * Toast.makeText needs a thread with a Looper, in practice the main thread.
     */
    @JvmStatic
    fun showToast(context: Context, text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

    /**
     * Packs the files directly inside [dir] into the zip file [zipPath].
     */
    @JvmStatic
    fun zip(dir: String, zipPath: String) {
        // FileOutputStream truncates any existing file at zipPath. use closes the zip, writing its
        // central directory, even when a copy throws. A missing dir gives null from listFiles and
        // so an empty zip.
        ZipOutputStream(FileOutputStream(zipPath)).use { zip ->
            File(dir).listFiles()?.filter { it.isFile }?.forEach { file ->
                zip.putNextEntry(ZipEntry(file.name))
                // Each entry is filled and closed before the next putNextEntry; the inner use
                // closes each source file.
                file.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
    }
}

/**
 * dp to whole pixels, as CoroutineUtils.dpToPx.
 */
fun Context.dip2px(dp: Number): Int = CoroutineUtils.dpToPx(this, dp.toFloat())
