/*
 * Receives the result of a product details query, picks the entry for one sku and passes (details,
 * response code, debug message) to the stored callback. The details are null whenever the response
 * fails, the list is null or no entry matches.
 */
package app.account.chooser;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SkuDetailsCallback implements SkuDetailsResponseListener {
    public final BillingManager owner;

    public final String sku;

    public final Function3 callback;

    @Override
    public final void onSkuDetailsResponse(@NotNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        int responseCode = billingResult.getResponseCode();
        String responseDebugMessage = billingResult.getDebugMessage();
        SkuDetails skuDetails = null;
        // Example: code 0 with entries for three ids and sku equal to the second id yields the
        // second entry; a non-zero code skips the search and yields null with that code.
        if (responseCode == 0 && list != null) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Object element = iterator.next();
                SkuDetails it = (SkuDetails) element;
                Intrinsics.checkNotNullExpressionValue(it, "it");
                // Takes the first entry whose sku equals sku and stops there;
                // with no match the details stay null.
                if (Intrinsics.areEqual(it.getSku(), sku)) {
                    skuDetails = (SkuDetails) element;
                    break;
                }
            }
        }
        // Throws if the debug message is null, and then the callback is not invoked at all.
        Intrinsics.checkNotNullExpressionValue(responseDebugMessage, "debugMessage");
        callback.invoke(skuDetails, responseCode, responseDebugMessage);
    }

    public SkuDetailsCallback(BillingManager receiver, BillingClient billingClient, String sku, Function3 callback) {
        this.owner = receiver;
        this.sku = sku;
        this.callback = callback;
    }
}
