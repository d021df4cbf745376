/*
 * Empty holder whose only instance is ConnectionSettings.companion; its constructor ignores the
 * marker.
 */
package app.account.sync;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Companion {

    public Companion(DefaultConstructorMarker marker) {
    }
}
