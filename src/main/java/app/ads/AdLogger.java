/*
 * Appends ad-flow messages as lines to ConnectAdManager's shared test log file through NetUtils.
 */
package app.ads;

import org.jetbrains.annotations.NotNull;

import app.net.util.NetUtils;

public final class AdLogger {
    public AdLogger(kotlin.jvm.internal.DefaultConstructorMarker marker) {
    }

    public final void log(@NotNull String msg) {
        NetUtils.appendLogLine(msg, ConnectAdManager.testLogFile);
    }
}
