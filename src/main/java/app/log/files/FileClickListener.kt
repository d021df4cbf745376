/*
 * Passes the absolute path of the file bound at construction to the action; nothing is read from
 * the clicked view.
 */
package app.log.files

import android.view.View
import android.view.ViewGroup
import java.io.File

/**
 * Click on a file row: hands the row's file path to the action (opens the details screen).
 */
class FileClickListener(
    private val file: File,
    private val action: (String) -> Unit,
    private val viewGroup: ViewGroup
) : View.OnClickListener {

    override fun onClick(v: View?) {
        action(file.absolutePath)
    }
}
