/*
 * Response handler that sends both successful and failed responses to the same callback, held by a
 * SubmitFeedbackLambda, and makes sure delivery happens on the Android main thread.
 */
package app.account.sync;

import android.os.Handler;
import android.os.Looper;

import org.jetbrains.annotations.NotNull;

import app.net.NetResponse;
import app.net.callback.ResponseHandler;
import unnamed.TaskRunnable;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MainThreadCallback implements ResponseHandler {
    @NotNull
    public final SubmitFeedbackLambda callback;

    @Override
    public void onSuccess(@NotNull NetResponse result) {
        Intrinsics.checkNotNullParameter(result, "result");
        this.notifyOnMain(result);
    }

    @Override
    public void onFailure(@NotNull NetResponse error) {
        Intrinsics.checkNotNullParameter(error, "error");
        this.notifyOnMain(error);
    }

    /**
     * On the main looper it calls the callback directly and skips a posted hop; from any other
     * thread it posts a TaskRunnable to a new main-looper Handler. A null callback from
     * getCallback means the response is dropped.
     */
    public final void notifyOnMain(@NotNull NetResponse resp) {
        Intrinsics.checkNotNullParameter(resp, "result");
        Looper mainLooper = Looper.getMainLooper();
        if (Intrinsics.areEqual(Looper.myLooper(), mainLooper)) {
            Function1 invoker = this.callback.getCallback();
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
