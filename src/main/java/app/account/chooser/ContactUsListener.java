/*
 * Listens to an error tip dialog and opens the feedback screen for one particular link; dialog
 * results and dismissal are ignored.
 */
package app.account.chooser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.free.vpn.unblock.proxy.supervpn.R;
import com.ixdevo.vpn.slide.FeedbackActivity;

import org.jetbrains.annotations.Nullable;

import app.dialog.ErrorTipDialog;
import kotlin.jvm.internal.Intrinsics;

public final class ContactUsListener implements ErrorTipDialog.ErrorTipListener {

    /**
     * Serves both to look up the string compared against the clicked link and as the context that
     * starts FeedbackActivity.
     */
    public final Activity activity;

    @Override
    public void onResult(@Nullable Dialog dialog, boolean isPositive) {
    }

    @Override
    public void onLinkClick(@Nullable String link) {
        // Only a link that matches the contact_us_small string under the areEqual check opens feedback;
        // other links are ignored.
        if (Intrinsics.areEqual(link, this.activity.getString(R.string.contact_us_small))) {
            Intent feedbackIntent = new Intent(this.activity, FeedbackActivity.class);
            this.activity.startActivity(feedbackIntent);
        }

    }

    @Override
    public void onDismiss() {
    }

    public ContactUsListener(Activity activity) {
        this.activity = activity;
    }

}
