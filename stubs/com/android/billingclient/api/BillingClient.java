// Stand-in for the Play Billing Library's BillingClient (com.android.billingclient.api, served by no registry),
// with only the members the app calls. It answers unpaid: the setup succeeds, sku details come back with plain
// prices, a purchase flow ends as cancelled by the user and no purchase is owned. Only a test's own call to
// setTestPurchase makes it answer paid; nothing in the app calls it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    private static volatile Purchase testPurchase;

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the purchase a flow and a query report from now on; null (the default) is unpaid. */
    public static void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(0, "")));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.type, sku.contains("year") ? "$39.99" : sku.contains("month") ? "$9.99" : "$3.99"));
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(0, ""), details));
    }

    /**
     * No purchase screen opens: the activity and params are ignored, the outcome is posted to the
     * listener on the main looper, and the call always returns OK.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase purchase = testPurchase;
        if (purchase == null) {
            handler.post(() -> listener.onPurchasesUpdated(new BillingResult(1, ""), null));
        } else {
            handler.post(() -> listener.onPurchasesUpdated(new BillingResult(0, ""), Collections.singletonList(purchase)));
        }
        return new BillingResult(0, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(0, "")));
    }

    /**
     * Does nothing here, while the real client unbinds from the Play service.
     */
    public void endConnection() {
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        Purchase purchase = testPurchase;
        List<Purchase> owned = purchase == null ? new ArrayList<>() : Collections.singletonList(purchase);
        return new Purchase.PurchasesResult(new BillingResult(0, ""), owned);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even with a null listener or without enablePendingPurchases, where the real
         * builder throws.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
