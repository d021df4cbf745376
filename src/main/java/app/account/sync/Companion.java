package app.account.sync;

import v0.n.b.DefaultConstructorMarker;

public final class Companion {

    public Companion(DefaultConstructorMarker marker) {
    }
}
