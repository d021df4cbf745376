package app.account.chooser;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzb;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import t0.a.a.a.a0;
import t0.a.a.a.e0;
import t0.a.a.a.t;
import t0.a.a.a.x;
import t0.a.a.a.y;

/**
 * 封装 Google Play 结算，结果通过 PurchaseListener 回调。
 */
public final class BillingManager implements t0.a.a.a.h, t0.a.a.a.e {

    /**
     * Wraps Google Play billing through one client; errors go to listener, which may be null, in
     * which case they are dropped.
     */
    public final PurchaseListener listener;

    public BillingClient billingClient;

    public final Context context;

    public v0.n.a.q<? super Boolean, ? super Integer, ? super String, v0.g> stateCallback;

    public final String logTag = "purchaseLog";

    // 断线后已重连的次数
    public int retryCount;

    public BillingManager(@NotNull Context context, @Nullable PurchaseListener listener) {
        v0.n.b.g.f(context, "context");
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void d(@NotNull t0.a.a.a.f billingResult) {
        v0.n.b.g.f(billingResult, "billingResult");
        int responseCode = billingResult.a;
        // Only a code of 0 is passed on as true; before connect() sets stateCallback, both
        // outcomes are ignored.
        if (responseCode == 0) {
            v0.n.a.q<? super Boolean, ? super Integer, ? super String, v0.g> callback = stateCallback;
            if (callback != null) {
                callback.invoke(true, responseCode, billingResult.b);
            }
        } else {
            v0.n.a.q<? super Boolean, ? super Integer, ? super String, v0.g> callback = stateCallback;
            if (callback != null) {
                callback.invoke(false, responseCode, billingResult.b);
            }
        }

    }

    @Override
    public void e() {
        // Allows three reconnects (retryCount 0, 1 and 2), then reports -1; nothing in this class
        // resets retryCount, so the limit counts across the object's whole lifetime.
        int count = retryCount;
        if (count < 3) {
            BillingClient client = billingClient;
            if (client != null) {
                client.b(this);
                retryCount++;
            } else {
                v0.n.b.g.m("billingClient");
                throw null;
            }
        } else {
            PurchaseListener purchaseListener = listener;
            if (purchaseListener != null) {
                purchaseListener.onError(-1, "cannot connect google play");
            }
        }
    }

    public final void connect(@NotNull v0.n.a.q<? super Boolean, ? super Integer, ? super String, v0.g> action) {
        v0.n.b.g.f(action, "action");
        // Stored before the client starts connecting, so the first result of d() reaches this
        // action.
        stateCallback = action;
        Context ctx = context;
        if (ctx == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // Each call builds a new client and replaces the previous one.
        BillingClient client = new t0.a.a.a.d(true, ctx, this);
        v0.n.b.g.b(client, "BillingClient.newBuilder\u2026\n                .build()");
        billingClient = client;
        client.b(this);
    }

    public final void launchSubscription(@NotNull Activity activity, @NotNull String sku) {
        v0.n.b.g.f(activity, "activity");
        v0.n.b.g.f(sku, "sku");
        BillingClient client = billingClient;
        if (client != null) {
            BuyFlowLauncher launcher = new BuyFlowLauncher(this, activity);
            // Details are always queried for these three ids; SkuDetailsCallback then keeps only
            // the entry matching sku, so any other sku gets null details.
            ArrayList skuList = v0.h.h.b(new String[]{"supervpn_weekly_vip", "supervpn_monthly_vip", "supervpn_yearly_vip"});
            ArrayList skuListCopy = new ArrayList<>(skuList);
            SkuDetailsCallback skuCallback = new SkuDetailsCallback(this, client, sku, launcher);
            t0.a.a.a.d clientImpl = (t0.a.a.a.d) client;
            // When the client check fails, the callback runs right away on this thread with t.l,
            // so the launcher is still invoked.
            if (!clientImpl.a()) {
                skuCallback.a(t.l, null);
            } else if (TextUtils.isEmpty("subs")) {
                zzb.zzb("BillingClient", "Please fix the input params. SKU type can't be empty.");
                skuCallback.a(t.g, null);
            } else if ((Future) clientImpl.d(new x(clientImpl, "subs", skuListCopy, null, skuCallback), 30000L, new y(skuCallback)) == null) {
                skuCallback.a(clientImpl.f(), null);
            }
        } else {
            v0.n.b.g.m("billingClient");
            throw null;
        }
    }

    @Override
    public void b(@NotNull t0.a.a.a.f billingResult, @Nullable List<Purchase> list) {
        v0.n.b.g.f(billingResult, "billingResult");
        int statusCode = billingResult.a;
        String message = billingResult.b;

        // A 0 code with a null list falls to the last branch and reports onError with code 0.
        if (statusCode == 0 && list != null) {
            if (!list.isEmpty()) {
                // Only the first purchase is inspected, although the handler receives the whole
                // list.
                Purchase purchase = list.get(0);
                PurchaseResultHandler resultHandler = new PurchaseResultHandler(this, list);
                // purchaseState 为 4 表示交易待处理，其余视为已购买
                int purchaseState = purchase.c.optInt("purchaseState", 1);
                boolean isPurchased = purchaseState != 4 ? true : false;

                // A missing acknowledged field reads as true, so nothing is sent; pending or
                // already acknowledged purchases produce no listener call here.
                if (isPurchased == true && !purchase.c.optBoolean("acknowledged", true)) {
                    String purchaseToken = purchase.b();
                    // A null token throws here, while an empty token goes on and is reported
                    // through t.i below.
                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    t0.a.a.a.a acknowledgeParams = new t0.a.a.a.a(null);
                    acknowledgeParams.a = purchaseToken;
                    BillingClient client = billingClient;
                    if (client != null) {
                        // Every outcome of the acknowledge step, including the early ones below,
                        // reaches resultHandler through this forwarder.
                        PurchaseResultForwarder ackListener = new PurchaseResultForwarder(this, resultHandler);
                        t0.a.a.a.d clientImpl = (t0.a.a.a.d) client;
                        if (!clientImpl.a()) {
                            ackListener.c(t.l);
                        } else if (TextUtils.isEmpty(acknowledgeParams.a)) {
                            zzb.zzb("BillingClient", "Please provide a valid purchase token.");
                            ackListener.c(t.i);
                        } else if (!clientImpl.k) {
                            ackListener.c(t.b);
                        } else if ((Future) clientImpl.d(new a0(clientImpl, acknowledgeParams, ackListener), 30000L, new e0(ackListener)) == null) {
                            ackListener.c(clientImpl.f());
                        }
                    } else {
                        v0.n.b.g.m("billingClient");
                        throw null;
                    }
                }
            } else {
                PurchaseListener purchaseListener = listener;
                if (purchaseListener != null) {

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
                v0.n.b.g.b(message, "debugMessage");
                purchaseListener.onError(statusCode, message);
            }
        }
    }

}
