/*
 * Builds one row per prefix-matching file in a directory, showing its name, size and modification
 * date, and appends the rows to the given ViewGroup. Each row gets a click listener that carries
 * the supplied action. One shared renderer is reached through the lazily created instance, which
 * ViewerFactory builds.
 */
package app.log.files

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import app.util.dip2px
import app.util.FileUtils
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.BaseApplication
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.LazyThreadSafetyMode
import unnamed.PrefixFileFilter

class FileListRenderer {

    fun render(fbDir: File, prefix: String, viewGroup: ViewGroup, action: (String) -> Unit) {
        if (!fbDir.exists() || !fbDir.isDirectory) {
            return
        }
        val prefixFilter = PrefixFileFilter(0, prefix)

        for (file in fbDir.listFiles(prefixFilter)) {

            // The row is inflated with a null parent, which drops the root's XML layout
            // parameters, so full width and a dip2px(50) height are set by hand on the following
            // lines.
            val layout = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.layout_file, null)
            val layoutParams = LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, BaseApplication.getAppContext().dip2px(50))
            layout.layoutParams = layoutParams
            val nameTV = layout.findViewById<TextView>(R.id.tv_name)
            val sizeTV = layout.findViewById<TextView>(R.id.tv_size)
            val timeTV = layout.findViewById<TextView>(R.id.tv_time)

            nameTV.text = file.name

            val size = FileUtils.directorySize(file)
            sizeTV.text = FileUtils.formatSize(size)

            val lastModified = file.lastModified()
            val simpleDateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
            timeTV.text = FileUtils.formatDate(lastModified, simpleDateFormat)

            // A click hands this row's file, action and viewGroup to FileClickListener.
            layout.setOnClickListener(FileClickListener(file, action, viewGroup))

            // Rows are appended without clearing the container first, so calling render twice
            // lists each file twice.
            viewGroup.addView(layout)
        }
    }

    companion object {
        /**
         * SYNCHRONIZED lazy creates a single renderer even if several threads ask for it first at
         * the same moment.
         */
        val instance: FileListRenderer by lazy(LazyThreadSafetyMode.SYNCHRONIZED, ViewerFactory)
    }
}
