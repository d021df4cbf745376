// Stand-in for the Play Billing Library's SkuDetails (see BillingClient): one subscription with a plain price.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    final String type;
    final String price;

    SkuDetails(String sku, String type, String price) {
        this.sku = sku;
        this.type = type;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }
}
