/*
 * A Function1 taking a Throwable?, so it fits where a completion or cancellation handler is
 * expected. A null stream makes invoke do nothing, and exceptions from close propagate to the
 * caller.
 */
package com.gallarel.framework.ex

import java.io.Closeable

// Closes the stream when the waiting coroutine is cancelled.
class CloseOnCancel(
    val stream: Closeable?,
    val block: Function1<Throwable?, Unit>?
) : Function1<Throwable?, Unit> {

    /**
     * Closes whatever the cause, including null; block is never called.
     */
    override fun invoke(cause: Throwable?) {
        if (stream != null) {
            stream.close()
        }
    }

}
