package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import android.content.Context;
import android.widget.Toast;
import android.widget.RelativeLayout;

import androidx.core.widget.ContentLoadingProgressBar;

import app.util.CoroutineUtils;
import app.slide.handlers.FeedbackEventHandler;
import com.ixdevo.vpn.location.view.treerecyclerview.factory.ItemHelperFactory;
import com.ixdevo.vpn.location.view.treerecyclerview.item.BaseItem;
import app.server.choose.CountryListUpdater;
import app.account.sync.LogoutRequest;
import app.account.sync.MainThreadCallback;
import app.net.NetResponse;
import app.common.lib.prefs.PrefsEditor;
import lib.framework.base.version.ResultForwarder;
import com.ixdevo.vpn.slide.FeedbackActivity;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.CancellationException;

import kotlin.io.FilesKt;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Runs one of several deferred tasks, chosen by mode. The meaning of this$0 and $callback depends
 * on the mode.
 */
public final class TaskRunnable implements Runnable {
    public final Object $callback;
    public final Object this$0;
    public final int switching_field;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.switching_field) {
            case 0:
                try {
                    CancellableContinuation continuation = (CancellableContinuation) this.this$0;
                    Future future = (Future) this.$callback;
                    continuation.resumeWith(future.get());
                    return;
                } catch (Throwable th) {
                    // Pass on the underlying cause when the failure wraps one
                    Throwable cause = th.getCause();
                    if (cause == null) {
                        cause = th;
                    }
                    // A cancellation cancels the continuation instead of resuming it with an
                    // error.
                    if (th instanceof CancellationException) {
                        ((CancellableContinuation) this.this$0).cancel(cause);
                    } else {
                        ((CancellableContinuation) this.this$0).resumeWith(kotlin.ResultKt.createFailure(cause));
                    }
                    return;
                }
            case 1:
                // The application context is used so that the call does not depend on an
                // activity's lifetime.
                Context applicationContext = ((Context) this.this$0).getApplicationContext();
                Intrinsics.checkExpressionValueIsNotNull(applicationContext, "mApp.applicationContext");
                Toast.makeText(applicationContext, (String) this.$callback, Toast.LENGTH_SHORT).show();
                return;
            case 2:
                ResultForwarder versionListener = (ResultForwarder) this.$callback;
                PrefsEditor preferences = (PrefsEditor) this.this$0;
                Objects.requireNonNull(preferences);
                // The callback gets 0 when no old version was ever stored.
                versionListener.onUpgrade(preferences.getInt("old_version", 0));
                return;
            case 3:
                ((LogoutRequest) this.this$0).callback.invoke(((NetResponse) this.$callback).isSuccessful());
                return;
            case 4:
                Function1 listener = ((MainThreadCallback) this.this$0).callback.getCallback();
                // The listener is optional; when it is null, the response is dropped.
                if (listener != null) {
                    listener.invoke((NetResponse) this.$callback);
                    return;
                }
                return;
            case 5:
                List<BaseItem<Object>> items = ItemHelperFactory.createItems((List) this.$callback, null);
                ((CountryListUpdater) this.this$0).owner.activity.adapter.getItemManager().setItems(items);
                ((CountryListUpdater) this.this$0).owner.activity.adapter.getItemManager().notifyChanged();
                ((CountryListUpdater) this.this$0).owner.activity.autoStarted = false;
                return;
            case 6:
                // On success, the draft is saved as done and the feedback and attachment folders
                // are reset.
                if (((NetResponse) this.$callback).isSuccessful()) {
                    FeedbackActivity feedbackActivity = ((FeedbackEventHandler) this.this$0).activity;
                    feedbackActivity.showErrorTip(feedbackActivity.typeSuccess, null, null);
                    feedbackActivity.saveDraft(true);
                    String[] strArr = {FeedbackActivity.getFeedbackDir(), FeedbackActivity.getAffixDir()};
                    Intrinsics.checkParameterIsNotNull(strArr, "filePaths");
                    try {
                        // All deletions finish before any folder is recreated, so both folders end
                        // up existing and empty. A file error is only printed and does not stop
                        // the loading state from being reset.
                        for (int i = 0; i < 2; i++) {
                            File file = new File(strArr[i]);
                            if (file.exists()) {
                                FilesKt.deleteRecursively(file);
                            }
                        }
                        for (int i2 = 0; i2 < 2; i2++) {
                            File file2 = new File(strArr[i2]);
                            if (!file2.exists()) {
                                file2.mkdirs();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    FeedbackActivity feedbackActivity2 = ((FeedbackEventHandler) this.this$0).activity;
                    String str = FeedbackActivity.getFeedbackDir();
                    feedbackActivity2.saveDraft(false);
                    FeedbackActivity feedbackActivity3 = ((FeedbackEventHandler) this.this$0).activity;
                    StringBuilder sb = new StringBuilder();
                    sb.append("Feedback Error: ");
                    NetResponse netResponse = (NetResponse) this.$callback;
                    sb.append(netResponse.getStatusCode());
                    feedbackActivity3.showErrorTip(feedbackActivity3.typeFailed, sb.toString(), ((FeedbackEventHandler) this.this$0).activity.errorInfo);
                }
                // Both outcomes end here: the progress bar and loading layout are hidden, then
                // submitting is cleared so the user can submit again. If either view is missing,
                // submitting stays set.
                ContentLoadingProgressBar contentLoadingProgressBar = ((FeedbackEventHandler) this.this$0).activity.progressBar;
                if (contentLoadingProgressBar != null) {
                    contentLoadingProgressBar.hide();
                    RelativeLayout relativeLayout = ((FeedbackEventHandler) this.this$0).activity.layoutLoading;
                    if (relativeLayout != null) {
                        relativeLayout.setVisibility(8);
                        ((FeedbackEventHandler) this.this$0).activity.submitting = false;
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("layoutLoading");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                throw null;
            case 7:
                ((CancellableContinuation) this.$callback).resumeUndispatched((CoroutineDispatcher) this.this$0, Unit.INSTANCE);
                return;
            case 8:
                ((Function1) this.this$0).invoke(this.$callback);
                return;
            default:
                throw null;
        }
    }

    public TaskRunnable(int i, Object obj, Object obj2) {
        this.switching_field = i;
        this.this$0 = obj;
        this.$callback = obj2;
    }
}
