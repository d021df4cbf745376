package app.account.sync;

import android.os.Handler;
import android.os.Looper;

import org.jetbrains.annotations.NotNull;

import app.net.NetResponse;
import app.net.callback.ResponseHandler;
import unnamed.TaskRunnable;
import v0.n.a.Function1;
import v0.n.b.Intrinsics;

public final class MainThreadCallback implements ResponseHandler {
    @NotNull
    public final SubmitFeedbackLambda callback;

    @Override
    public void onSuccess(@NotNull NetResponse result) {
        Intrinsics.f(result, "result");
        this.notifyOnMain(result);
    }

    @Override
    public void onFailure(@NotNull NetResponse error) {
        Intrinsics.f(error, "error");
        this.notifyOnMain(error);
    }

    public final void notifyOnMain(@NotNull NetResponse resp) {
        Intrinsics.f(resp, "result");
        Looper mainLooper = Looper.getMainLooper();
        if (Intrinsics.a(Looper.myLooper(), mainLooper)) {
            Function1 invoker = this.callback.callback;
            if (invoker != null) {
                invoker.invoke(resp);
            }
        } else {
            (new Handler(mainLooper)).post(new TaskRunnable(4, this, resp));
        }

    }

    public MainThreadCallback(@NotNull SubmitFeedbackLambda callbackIn) {
        this.callback = callbackIn;
    }
}
