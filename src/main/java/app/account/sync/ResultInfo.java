/*
 * Immutable result of parsing a server response: a numeric code, a message and an optional JSON
 * payload, compared and hashed by all three.
 */
package app.account.sync;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class ResultInfo {
    public final int code;
    @NotNull
    public final String msg;
    @Nullable
    public final JSONObject result;

    public ResultInfo(int code, @NotNull String msg, @Nullable JSONObject result) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        this.code = code;
        this.msg = msg;
        this.result = result;
    }

    @Override
    public int hashCode() {
        // Combines as (code*31 + msgHash)*31 + resultHash; for example code 1, msg "" and a null
        // result give (31 + 0)*31 + 0 = 961.
        int hash = this.code * 31;
        String message = this.msg;
        int combined = (hash + (message != null ? message.hashCode() : 0)) * 31;
        JSONObject json = this.result;
        int resultHash;
        // A missing payload adds 0, which matches equals, where two null results count as equal.
        if (json != null) {
            resultHash = json.hashCode();
        } else {
            resultHash = 0;
        }

        return combined + resultHash;
    }

    @Override
    @NotNull
    public String toString() {
        return "ResultInfo(code=" + this.code + ", msg=" + this.msg + ", result=" + this.result + ")";
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // Identity returns true at once; otherwise other must be a ResultInfo with equal code, msg
        // and result.
        if (this != other) {
            if (other instanceof ResultInfo) {
                ResultInfo that = (ResultInfo) other;
                if (this.code == that.code && Intrinsics.areEqual(this.msg, that.msg) && Intrinsics.areEqual(this.result, that.result)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
