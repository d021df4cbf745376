package app.account.sync;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import app.net.NetResponse;
import app.net.callback.NetCallback;
import kotlin.jvm.internal.Intrinsics;

public final class ServerInfoCallback implements NetCallback {
    public final ParseAdminIpLambda settings;

    @Override
    public void onSuccess(@NotNull NetResponse result) {
        Intrinsics.checkNotNullParameter(result, "result");
        ApiParams params = ApiParams.instance;
        ResultInfo parsed = params.parseResponse(result.body);
        String ipName = null;
        if (!this.settings.getShowDialog()) {
            ipName = "";
            if (parsed != null) {
                JSONObject json = parsed.result;
                if (json != null) {
                    ipName = json.optString("hoys");
                    if (ipName == null) {
                        ipName = "";
                    }
                }
            }
        }

        JSONObject json = parsed != null ? parsed.result : null;
        String ip = json != null ? json.optString("ip") : null;
        synchronized (ApiParams.lock) {
            ApiParams.applyLocation(params, ipName, ip);
        }
    }

    @Override
    public void onFailure(@NotNull NetResponse error) {
        Intrinsics.checkNotNullParameter(error, "error");
    }

    public ServerInfoCallback(ParseAdminIpLambda settings) {
        this.settings = settings;
    }
}
