/*
 * Network callback that parses a server response with ApiParams.parseResponse. It stores the
 * returned ip, and possibly a country code, through ApiParams.applyLocation while holding
 * ApiParams.lock; failed requests are ignored.
 */
package app.account.sync;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import app.net.NetResponse;
import app.net.callback.NetCallback;
import kotlin.jvm.internal.Intrinsics;

public final class ServerInfoCallback implements NetCallback {
    public final ParseAdminIpLambda request;

    @Override
    public void onSuccess(@NotNull NetResponse result) {
        Intrinsics.checkNotNullParameter(result, "result");
        ApiParams params = ApiParams.instance;
        ResultInfo parsed = params.parseResponse(result.body);
        String countryCode = null;
        // When the request shows a dialog, countryCode stays null. Otherwise it starts as an empty
        // string and takes the "hoys" value when a result payload exists.
        if (!this.request.getShowDialog()) {
            countryCode = "";
            if (parsed != null) {
                JSONObject json = parsed.result;
                if (json != null) {
                    countryCode = json.optString("hoys");
                    if (countryCode == null) {
                        countryCode = "";
                    }
                }
            }
        }

        // A null parse or a missing payload leaves ip null, and applyLocation still runs with it.
        JSONObject json = parsed != null ? parsed.result : null;
        String ip = json != null ? json.optString("ip") : null;
        synchronized (ApiParams.lock) {
            ApiParams.applyLocation(params, countryCode, ip);
        }
    }

    @Override
    public void onFailure(@NotNull NetResponse error) {
        Intrinsics.checkNotNullParameter(error, "error");
    }

    public ServerInfoCallback(ParseAdminIpLambda request) {
        this.request = request;
    }
}
