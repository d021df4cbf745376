/*
 * Brings background results back to their callers. By mode it resumes a coroutine from a Future,
 * shows a toast, reports a stored version number, passes a network response to account or feedback
 * callbacks, refreshes a country list, or calls a plain function with a value. run() casts target
 * and value to the types its mode expects, so a mismatched pair fails with ClassCastException only
 * when it runs. Mode 6 also ends a feedback submit: it shows a result tip, saves the draft and
 * hides the loading views.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import android.content.Context;
import android.view.View;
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
import lib.framework.base.version.UpgradeListener;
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
 * Runs one of several deferred tasks, chosen by mode. The meaning of target and value depends on
 * the mode.
 */
public final class TaskRunnable implements Runnable {
    public final Object value;
    public final Object target;
    public final int mode;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                try {
                    CancellableContinuation continuation = (CancellableContinuation) this.target;
                    Future future = (Future) this.value;
                    // future.get() blocks the running thread until the result is ready, so this
                    // mode needs a thread that may wait; the value is resumed as a successful
                    // result.
                    continuation.resumeWith(future.get());
                    return;
                } catch (Throwable th) {
                    // Pass on the underlying cause when the failure wraps one
                    Throwable cause = th.getCause();
                    if (cause == null) {
                        cause = th;
                    }
                    // A cancelled Future cancels the continuation rather than failing it; any
                    // other error, such as an ExecutionException wrapping an IOException, resumes
                    // with the unwrapped IOException as a failure.
                    if (th instanceof CancellationException) {
                        ((CancellableContinuation) this.target).cancel(cause);
                    } else {
                        ((CancellableContinuation) this.target).resumeWith(kotlin.ResultKt.createFailure(cause));
                    }
                    return;
                }
            case 1:
                Context applicationContext = ((Context) this.target).getApplicationContext();
                Intrinsics.checkExpressionValueIsNotNull(applicationContext, "mApp.applicationContext");
                // value must be a String; the toast uses the application context, not the context
                // passed in.
                Toast.makeText(applicationContext, (String) this.value, Toast.LENGTH_SHORT).show();
                return;
            case 2:
                UpgradeListener versionListener = (UpgradeListener) this.value;
                PrefsEditor preferences = (PrefsEditor) this.target;
                Objects.requireNonNull(preferences);
                // The stored old_version is read and handed to the listener; 0 is passed when
                // nothing was stored.
                versionListener.onUpgrade(preferences.getInt("old_version", 0));
                return;
            // Only the response's success flag reaches the logout callback.
            case 3:
                ((LogoutRequest) this.target).callback.invoke(((NetResponse) this.value).isSuccessful());
                return;
            case 4:
                Function1 listener = ((MainThreadCallback) this.target).callback.getCallback();
                // With no callback registered the response is discarded.
                if (listener != null) {
                    listener.invoke((NetResponse) this.value);
                    return;
                }
                return;
            case 5:
                // Tree items are rebuilt from the list and set before notifyChanged so the redraw
                // sees them; autoStarted is cleared last.
                List<BaseItem<Object>> items = ItemHelperFactory.createItems((List) this.value, null);
                ((CountryListUpdater) this.target).owner.activity.adapter.getItemManager().setItems(items);
                ((CountryListUpdater) this.target).owner.activity.adapter.getItemManager().notifyChanged();
                ((CountryListUpdater) this.target).owner.activity.autoStarted = false;
                return;
            case 6:
                // On success the tip, a saved draft and emptied feedback folders follow; on
                // failure the draft is saved with false and the tip shows the status code.
                if (((NetResponse) this.value).isSuccessful()) {
                    FeedbackActivity feedbackActivity = ((FeedbackEventHandler) this.target).activity;
                    feedbackActivity.showErrorTip(feedbackActivity.typeSuccess, null, null);
                    feedbackActivity.saveDraft(true);
                    String[] dirs = {FeedbackActivity.getFeedbackDir(), FeedbackActivity.getAffixDir()};
                    Intrinsics.checkParameterIsNotNull(dirs, "filePaths");
                    try {
                        // Deletes both folders first and recreates them in a second pass, leaving
                        // each present but empty; the bound 2 matches the dirs array.
                        for (int i = 0; i < 2; i++) {
                            File dir = new File(dirs[i]);
                            if (dir.exists()) {
                                FilesKt.deleteRecursively(dir);
                            }
                        }
                        for (int j = 0; j < 2; j++) {
                            File dir = new File(dirs[j]);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                        }
                    } catch (Exception e) {
                        // A failure here is only printed; the success tip and saved draft above
                        // stay in place.
                        e.printStackTrace();
                    }
                } else {
                    FeedbackActivity draftActivity = ((FeedbackEventHandler) this.target).activity;
                    String feedbackDir = FeedbackActivity.getFeedbackDir();
                    draftActivity.saveDraft(false);
                    FeedbackActivity tipActivity = ((FeedbackEventHandler) this.target).activity;
                    StringBuilder message = new StringBuilder();
                    message.append("Feedback Error: ");
                    NetResponse netResponse = (NetResponse) this.value;
                    // For a status code of 500 the message reads Feedback Error: 500.
                    message.append(netResponse.getStatusCode());
                    tipActivity.showErrorTip(tipActivity.typeFailed, message.toString(), ((FeedbackEventHandler) this.target).activity.errorInfo);
                }
                // Both paths end here; if progressBar or layoutLoading is not yet set, an
                // UninitializedPropertyAccessException is thrown and submitting stays true.
                ContentLoadingProgressBar progressBar = ((FeedbackEventHandler) this.target).activity.progressBar;
                if (progressBar != null) {
                    progressBar.hide();
                    RelativeLayout loadingLayout = ((FeedbackEventHandler) this.target).activity.layoutLoading;
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                        ((FeedbackEventHandler) this.target).activity.submitting = false;
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("layoutLoading");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                throw null;
            // Resumes the waiting coroutine with Unit on this thread when its dispatcher is the
            // given one, instead of posting it through that dispatcher.
            case 7:
                ((CancellableContinuation) this.value).resumeUndispatched((CoroutineDispatcher) this.target, Unit.INSTANCE);
                return;
            // Calls the function held in target with value as its only argument.
            case 8:
                ((Function1) this.target).invoke(this.value);
                return;
            default:
                throw null;
        }
    }

    public TaskRunnable(int mode, Object target, Object value) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }
}
