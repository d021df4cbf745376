/*
 * A function object that returns a new main-looper Handler on each call.
 */
package app.delay

import android.os.Handler
import android.os.Looper

object MainHandlerFactory : () -> Handler {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
