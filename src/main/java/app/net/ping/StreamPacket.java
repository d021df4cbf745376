/*
 * Immutable bundle of an optional input stream, a type label and the PingEntity it belongs to;
 * type and entity are null-checked at construction, but the stream may be null.
 */
package app.net.ping;

import java.io.InputStream;

import app.ping.PingEntity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.jvm.internal.Intrinsics;

public final class StreamPacket {
    @NotNull
    public final String type;
    public final PingEntity pingEntity;
    public final InputStream stream;

    public StreamPacket(@Nullable InputStream stream, @NotNull String type, @NotNull PingEntity pingEntity) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(pingEntity, "pingEntity");
        this.stream = stream;
        this.type = type;
        this.pingEntity = pingEntity;
    }
}
