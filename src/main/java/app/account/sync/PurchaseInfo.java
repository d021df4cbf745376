/*
 * Value object for an order ID, a result code and a message; equality, hashing and toString are
 * all built from those three fields.
 */
package app.account.sync;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.jvm.internal.Intrinsics;

public final class PurchaseInfo {
    @NotNull
    public final String orderID;
    /**
     * Unlike orderID, code and msg can change. Both feed hashCode, so changing them while the
     * object is a hash key leaves it under its old hash.
     */
    public int code;

    @Override
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof PurchaseInfo) {
                PurchaseInfo that = (PurchaseInfo) other;
                if (Intrinsics.areEqual(this.orderID, that.orderID) && this.code == that.code && Intrinsics.areEqual(this.msg, that.msg)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String value = this.orderID;
        // Example: orderID "A" (hash 65), code 0 and msg "" (hash 0) give (65*31 + 0)*31 + 0 =
        // 62465.
        int hash = (value != null ? value.hashCode() : 0) * 31 + this.code;
        value = this.msg;
        return hash * 31 + (value != null ? value.hashCode() : 0);
    }

    @Override
    @NotNull
    public String toString() {
        return "PurchaseInfo(orderID=" + this.orderID + ", code=" + this.code + ", msg=" + this.msg + ")";
    }

    @NotNull
    public String msg;

    public PurchaseInfo(@NotNull String orderID, int code, @NotNull String msg) {
        Intrinsics.checkNotNullParameter(orderID, "orderID");
        Intrinsics.checkNotNullParameter(msg, "msg");
        this.orderID = orderID;
        this.code = code;
        this.msg = msg;
    }
}
