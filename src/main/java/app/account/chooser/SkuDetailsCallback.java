package app.account.chooser;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SkuDetailsCallback implements t0.a.a.a.i {
    public final BillingManager owner;

    public final String sku;

    public final v0.n.a.q callback;

    @Override
    public final void a(@NotNull t0.a.a.a.f billingResult, @Nullable List<SkuDetails> list) {
        v0.n.b.g.f(billingResult, "billingResult");
        int responseCode = billingResult.a;
        String responseDebugMessage = billingResult.b;
        String logTag = owner.logTag;
        SkuDetails skuDetails = null;
        // With a nonzero code or a null list, no entry is searched and null details are passed on.
        if (responseCode == 0 && list != null) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Object element = iterator.next();
                SkuDetails it = (SkuDetails) element;
                v0.n.b.g.b(it, "it");
                // Takes the first entry whose a() matches sku under the g.a check and stops there;
                // with no match the details stay null.
                if (v0.n.b.g.a(it.a(), sku)) {
                    skuDetails = (SkuDetails) element;
                    break;
                }
            }
        }
        v0.n.a.q resultCallback = callback;
        v0.n.b.g.b(responseDebugMessage, "debugMessage");
        // The callback always runs exactly once, even when no details were found.
        resultCallback.invoke(skuDetails, responseCode, responseDebugMessage);
    }

    public SkuDetailsCallback(BillingManager receiver, BillingClient billingClient, String sku, v0.n.a.q callback) {
        this.owner = receiver;
        this.sku = sku;
        this.callback = callback;
    }
}
