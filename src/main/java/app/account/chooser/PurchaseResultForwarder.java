package app.account.chooser;

import org.jetbrains.annotations.NotNull;

public final class PurchaseResultForwarder implements t0.a.a.a.b {

    public final BillingManager owner;

    public final v0.n.a.q callback;

    @Override
    public final void c(@NotNull t0.a.a.a.f it) {
        // The result goes to callback as (it.a == 0, it.a, it.b); only a code of 0 is passed on as
        // true.
        v0.n.b.g.f(it, "it");
        String logTag = owner.logTag;
        callback.invoke(it.a == 0, it.a, it.b);
    }

    public PurchaseResultForwarder(BillingManager receiver, v0.n.a.q callback) {
        this.owner = receiver;
        this.callback = callback;
    }
}
