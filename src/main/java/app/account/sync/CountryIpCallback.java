/*
 * Network callback that reads an IP, and optionally a country code, from a JSON response body. It
 * stores them through ApiParams.applyLocation while holding ApiParams.lock; failed requests are
 * ignored.
 */
package app.account.sync;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import app.net.NetResponse;
import app.net.callback.NetCallback;
import kotlin.jvm.internal.Intrinsics;

public final class CountryIpCallback implements NetCallback {
    public final boolean useCountry;

    @Override
    public void onSuccess(@NotNull NetResponse result) {
        Intrinsics.checkNotNullParameter(result, "result");
        try {
            JSONObject obj = new JSONObject(result.body);
            // When useCountry is true the country code passed on is null; otherwise a missing
            // "country" key yields an empty string.
            String countryCode = this.useCountry ? null : obj.optString("country");
            String ip = obj.optString("ip");
            ApiParams params = ApiParams.instance;
            synchronized (ApiParams.lock) {
                ApiParams.applyLocation(params, countryCode, ip);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onFailure(@NotNull NetResponse error) {
        Intrinsics.checkNotNullParameter(error, "error");
    }

    public CountryIpCallback(boolean useCountry) {
        this.useCountry = useCountry;
    }
}
