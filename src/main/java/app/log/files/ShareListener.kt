/*
 * Reads the whole file into memory on the clicking thread and sends it as plain text. The file
 * name serves as subject and chooser title. A missing or unreadable file makes readText throw.
 */
package app.log.files

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import java.io.File

/**
 * Shares the log file's text through the system chooser.
 */
class ShareListener(private val fragment: Fragment, private val path: String) : View.OnClickListener {

    override fun onClick(v: View?) {
        val file = File(path)
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, file.name)
            .putExtra(Intent.EXTRA_TEXT, file.readText())
        fragment.startActivity(Intent.createChooser(intent, file.name))
    }
}
