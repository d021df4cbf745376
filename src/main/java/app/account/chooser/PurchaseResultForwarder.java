package app.account.chooser;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class PurchaseResultForwarder implements AcknowledgePurchaseResponseListener {

    public final BillingManager owner;

    public final Function3 callback;

    @Override
    public final void onAcknowledgePurchaseResponse(@NotNull BillingResult it) {
        // The result goes to callback as (code == 0, code, debug message); only a code of 0 is passed on as
        // true.
        Intrinsics.checkNotNullParameter(it, "it");
        callback.invoke(it.getResponseCode() == 0, it.getResponseCode(), it.getDebugMessage());
    }

    public PurchaseResultForwarder(BillingManager receiver, Function3 callback) {
        this.owner = receiver;
        this.callback = callback;
    }
}
