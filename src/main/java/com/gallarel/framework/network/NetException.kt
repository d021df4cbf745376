/*
 * Exception for network errors; the cause-only constructor takes its message from the cause's
 * toString, or null when no cause is given.
 */
package com.gallarel.framework.network

public class NetException : Exception {
    public constructor() : super()
    public constructor(detailMessage: String) : super(detailMessage)
    public constructor(message: String, cause: Throwable) : super(message, cause)
    public constructor(cause: Throwable?) : super(cause?.toString() ?: null, cause)
}
