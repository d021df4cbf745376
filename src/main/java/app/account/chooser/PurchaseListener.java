/*
 * Callbacks through which BillingManager reports outcomes; in its error paths onError gets the
 * billing response code, or -1 once reconnecting stops.
 */
package app.account.chooser;

import com.android.billingclient.api.Purchase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PurchaseListener {
    void onPurchased(@NotNull Purchase purchase);

    void onError(int statusCode, @NotNull String message);

    void onPurchaseAcknowledged(@NotNull Purchase purchase, @Nullable String message);
}
