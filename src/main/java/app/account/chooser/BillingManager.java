/*
 * Wraps a Play Billing client so callers can connect, start a subscription purchase and receive
 * results through PurchaseListener. connect() builds the client with this object as both its
 * purchase listener and its connection listener. Setup results therefore reach
 * onBillingSetupFinished, which hands them to the stored stateCallback, and disconnects reach
 * onBillingServiceDisconnected. launchSubscription() must run after connect(); it queries
 * subscription details and passes the matching entry on through SkuDetailsCallback. Completed
 * purchases arrive in onPurchasesUpdated, which acknowledges a purchased, unacknowledged one and
 * forwards the outcome through PurchaseResultForwarder.
 */
package app.account.chooser;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

/**
 * 封装 Google Play 结算，结果通过 PurchaseListener 回调。
 */
public final class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * May be null; every error path here checks it before calling, so a manager without a listener
     * reports nothing.
     */
    public final PurchaseListener listener;

    /**
     * Set only by connect(); every use of it throws UninitializedPropertyAccessException while it
     * is still null.
     */
    public BillingClient billingClient;

    public final Context context;

    /**
     * Receives (success, response code, debug message) for each setup result; it is null until
     * connect() stores it.
     */
    public Function3<? super Boolean, ? super Integer, ? super String, Unit> stateCallback;

    public final String logTag = "purchaseLog";

    // 断线后已重连的次数
    public int retryCount;

    public BillingManager(@NotNull Context context, @Nullable PurchaseListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBillingSetupFinished(@NotNull BillingResult billingResult) {
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        int responseCode = billingResult.getResponseCode();
        // Both branches invoke stateCallback with the same code and message; only the flag
        // differs, true for code 0 and false for any other code.
        if (responseCode == 0) {
            Function3<? super Boolean, ? super Integer, ? super String, Unit> callback = stateCallback;
            if (callback != null) {
                callback.invoke(true, responseCode, billingResult.getDebugMessage());
            }
        } else {
            Function3<? super Boolean, ? super Integer, ? super String, Unit> callback = stateCallback;
            if (callback != null) {
                callback.invoke(false, responseCode, billingResult.getDebugMessage());
            }
        }

    }

    @Override
    public void onBillingServiceDisconnected() {
        int count = retryCount;
        // Up to three reconnects are tried: with retryCount at 0, 1 and 2 the client restarts and
        // the count rises, so a fourth disconnect finds 3 and reports onError(-1, ...) instead.
        if (count < 3) {
            BillingClient client = billingClient;
            if (client != null) {
                client.startConnection(this);
                retryCount++;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("billingClient");
                throw null;
            }
        } else {
            PurchaseListener purchaseListener = listener;
            if (purchaseListener != null) {
                purchaseListener.onError(-1, "cannot connect google play");
            }
        }
    }

    public final void connect(@NotNull Function3<? super Boolean, ? super Integer, ? super String, Unit> action) {
        Intrinsics.checkNotNullParameter(action, "action");
        // Stored before the client starts connecting, so the first result of onBillingSetupFinished() reaches this
        // action.
        stateCallback = action;
        Context ctx = context;
        if (ctx == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // setListener(this) routes purchase results to onPurchasesUpdated;
        // enablePendingPurchases() allows pending purchases, which onPurchasesUpdated tells apart
        // by state 2.
        BillingClient client = BillingClient.newBuilder(ctx).enablePendingPurchases().setListener(this).build();
        Intrinsics.checkNotNullExpressionValue(client, "BillingClient.newBuilder\u2026\n                .build()");
        // Stored before startConnection() so that a disconnect during the first attempt can find
        // the client to reconnect.
        billingClient = client;
        client.startConnection(this);
    }

    public final void launchSubscription(@NotNull Activity activity, @NotNull String sku) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(sku, "sku");
        BillingClient client = billingClient;
        if (client != null) {
            BuyFlowLauncher launcher = new BuyFlowLauncher(this, activity);
            // The query always asks for the same three subscription ids; the sku argument only
            // selects among the returned entries, so a sku outside this list reaches the launcher
            // with null details.
            ArrayList skuList = CollectionsKt.arrayListOf(new String[]{"supervpn_weekly_vip", "supervpn_monthly_vip", "supervpn_yearly_vip"});
            ArrayList skuListCopy = new ArrayList<>(skuList);
            SkuDetailsCallback skuCallback = new SkuDetailsCallback(this, client, sku, launcher);
            SkuDetailsParams skuParams = SkuDetailsParams.newBuilder().setSkusList(skuListCopy).setType("subs").build();
            client.querySkuDetailsAsync(skuParams, skuCallback);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("billingClient");
            throw null;
        }
    }

    @Override
    public void onPurchasesUpdated(@NotNull BillingResult billingResult, @Nullable List<Purchase> list) {
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        int statusCode = billingResult.getResponseCode();
        String message = billingResult.getDebugMessage();

        // Code 0 with a null list skips this branch and falls to the last else, so it is reported
        // as onError(0, debug message).
        if (statusCode == 0 && list != null) {
            if (!list.isEmpty()) {
                // Only the first purchase decides whether to acknowledge, while resultHandler
                // receives the whole list.
                Purchase purchase = list.get(0);
                PurchaseResultHandler resultHandler = new PurchaseResultHandler(this, list);
                // purchaseState 为 2 (PENDING) 表示交易待处理，其余视为已购买
                int purchaseState = purchase.getPurchaseState();
                boolean isPurchased = purchaseState != 2 ? true : false;

                // A pending purchase (state 2), or one already acknowledged, is neither
                // acknowledged nor forwarded here, so no listener call results.
                if (isPurchased == true && !purchase.isAcknowledged()) {
                    String purchaseToken = purchase.getPurchaseToken();
                    // A null token throws here.
                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
                    BillingClient client = billingClient;
                    if (client != null) {
                        // Every outcome of the acknowledge step reaches resultHandler through this
                        // forwarder.
                        PurchaseResultForwarder ackListener = new PurchaseResultForwarder(this, resultHandler);
                        client.acknowledgePurchase(acknowledgeParams, ackListener);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("billingClient");
                        throw null;
                    }
                }
            } else {
                PurchaseListener purchaseListener = listener;
                if (purchaseListener != null) {

                    // Example: code 0 with an empty list calls onError(0, "purchases is empty " +
                    // message).
                    purchaseListener.onError(statusCode, "purchases is empty " + message);
                }
            }
        } else if (statusCode == 1) {
            // Handle an error caused by a user cancelling the purchase flow.
            PurchaseListener purchaseListener = listener;
            if (purchaseListener != null) {
                purchaseListener.onError(statusCode, "user canceled " + message);
            }
        } else {
            // Handle any other error codes.
            PurchaseListener purchaseListener = listener;
            if (purchaseListener != null) {
                // Throws if the debug message is null, before the listener is called.
                Intrinsics.checkNotNullExpressionValue(message, "debugMessage");
                purchaseListener.onError(statusCode, message);
            }
        }
    }

}
