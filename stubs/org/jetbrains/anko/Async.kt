// Stand-in for Anko commons (org.jetbrains.anko): the async helpers this app calls (doAsync, uiThread).
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<out T>(val weakRef: WeakReference<out T>)

private val executor: ExecutorService = Executors.newCachedThreadPool()

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Runs the task off the main thread; the receiver is handed on weakly to [uiThread]. A failure goes
 * to exceptionHandler, or is printed when there is none.
 */
fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = null,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return executor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            // Anko swallows a failure silently when null is passed explicitly as the handler, but
            // this stub prints its stack trace.
            exceptionHandler?.invoke(t) ?: t.printStackTrace()
        }
    }
}

/** Posts [f] to the main thread with the receiver, unless the receiver is gone. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    if (Looper.myLooper() == Looper.getMainLooper()) f(ref) else mainHandler.post { f(ref) }
    return true
}
