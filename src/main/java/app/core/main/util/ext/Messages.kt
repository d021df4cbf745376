/*
 * Top-level helper. Toast needs a Looper thread, normally the main one.
 */
package app.core.main.util.ext

import android.content.Context
import android.widget.Toast

/**
 * Short toast with the given text.
 */
fun showMessage(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
