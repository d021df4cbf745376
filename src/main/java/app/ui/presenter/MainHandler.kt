/*
 * Main-thread plumbing for presenters. MainHandler is bound to the main looper whichever thread
 * creates it, and tryCatchIgnore swallows every Throwable, errors included.
 */
package app.ui.presenter

import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * An action run with the presenter's view; its result is handed back by runBlockingOnMain.
 */
typealias ActionWithViewCallback<V> = (V) -> Any?

/**
 * A Handler on the main looper that passes each message to [callback].
 */
class MainHandler(private val callback: (Message) -> Unit) : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) = callback(msg)
}

/**
 * Runs [block] and ignores any exception it throws.
 */
inline fun tryCatchIgnore(block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
    }
}
