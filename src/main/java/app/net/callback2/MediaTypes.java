/*
 * Holds a shared OkHttp media type constant for raw binary octet-stream bodies.
 */
package app.net.callback2;

import okhttp3.MediaType;

public abstract class MediaTypes {
    public static final MediaTypes emptyInstance = null;

    public static final MediaType OCTET_STREAM = MediaType.Companion.parse("application/octet-stream");
}
