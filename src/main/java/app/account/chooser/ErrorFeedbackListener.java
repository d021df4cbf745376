/*
 * Listens to an error tip dialog and, on any link click, opens the feedback screen with error
 * details built from the stored error code; results and dismissal are ignored.
 */
package app.account.chooser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.ixdevo.vpn.slide.FeedbackActivity;

import org.jetbrains.annotations.Nullable;

import app.dialog.ErrorTipDialog;
import app.util.AppUtils;

public final class ErrorFeedbackListener implements ErrorTipDialog.ErrorTipListener {

    public final Activity activity;

    public final int errorCode;

    @Override
    public void onResult(@Nullable Dialog dialog, boolean isPositive) {
    }

    @Override
    public void onLinkClick(@Nullable String link) {
        Intent feedbackIntent = new Intent(this.activity, FeedbackActivity.class);
        // The code is turned into decimal text first, so an errorCode of -1 is passed as "-1".
        String errorInfo = AppUtils.INSTANCE.buildErrorInfo(this.activity, String.valueOf(this.errorCode));
        feedbackIntent.putExtra("errorInfo", errorInfo);
        this.activity.startActivity(feedbackIntent);
    }

    @Override
    public void onDismiss() {
    }

    public ErrorFeedbackListener(Activity activity, int errorCode) {
        this.activity = activity;
        this.errorCode = errorCode;
    }

}
