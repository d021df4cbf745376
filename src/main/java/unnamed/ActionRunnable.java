/*
 * Defers one small action to a later run, picked by an integer mode fixed at construction. In
 * run() the owner object is cast to the type that mode expects, so a wrong pairing fails with
 * ClassCastException only when the runnable executes. The report modes pass a task's fields to
 * DelayReporter, the UI modes work on an activity held by the owner, and mode 11 builds and shows
 * a two-button dialog.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.RelativeLayout;

import com.free.vpn.unblock.proxy.supervpn.R;
import com.gallarel.framework.BaseApplication;
import com.ixdevo.vpn.home.ui.MainActivity;
import com.ixdevo.vpn.location.ui.ChooseNewActivity;
import com.ixdevo.vpn.newpurchase.ui.PurchaseGuideActivity;

import app.dialog.ErrorTipDialog;
import app.server.choose.ActivityRefreshTask;
import app.server.choose.CountrySorter;
import app.server.choose.TurnOffVpnClick;
import app.ping.SecondStageRunner;
import app.account.purchase.GuideConfirmDialogListener;
import app.delay.DelayReportTask;
import app.delay.DelayReporter;
import app.delay.InstallReportTask;
import app.delay.UsageReportTask;
import lib.framework.base.version.UpgradeListener;

import java.util.Objects;

public final class ActionRunnable implements Runnable {
    public final int mode;
    /**
     * The object the chosen mode works on; its required type changes with the mode, from a
     * BaseApplication to a report task or an activity listener.
     */
    public final Object this$0;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                // Modes 0 and 1 only check that the owner is a non-null BaseApplication; the casts
                // throw ClassCastException otherwise, and nothing else is done.
                Objects.requireNonNull((BaseApplication) (UpgradeListener) this.this$0);
                return;
            case 1:
                Objects.requireNonNull((BaseApplication) (UpgradeListener) this.this$0);
                return;
            // Calls the runner's callback with a null first argument and the fixed value 10040.
            case 3:
                ((SecondStageRunner) this.this$0).callback.invoke(null, 10040);
                return;
            case 5:
                DelayReporter.INSTANCE.reportInstall(((InstallReportTask) this.this$0).requestId);
                return;
            case 6:
                DelayReportTask delayReportTask = (DelayReportTask) this.this$0;
                DelayReporter.INSTANCE.reportDelays(delayReportTask.delays, delayReportTask.requestId);
                return;
            case 7:
                UsageReportTask usageReportTask = (UsageReportTask) this.this$0;
                DelayReporter.INSTANCE.reportUsage(usageReportTask.state, usageReportTask.serverName, usageReportTask.smartMode, usageReportTask.keepMillis, usageReportTask.requestId);
                return;
            case 9:
                // Hides the loading overlay and starts the forced speed test.
                RelativeLayout loadingLayout = (RelativeLayout) ((TurnOffVpnClick) this.this$0).activity.getCachedView(R.id.layout_loading);
                // Throws if the cached lookup returns null, so layout_loading must exist in the
                // activity before this mode runs.
                Intrinsics.checkExpressionValueIsNotNull(loadingLayout, "layout_loading");
                loadingLayout.setVisibility(View.GONE);
                ((TurnOffVpnClick) this.this$0).speedTest.invoke();
                return;
            case 10:
                ChooseNewActivity chooseNewActivity = ((ActivityRefreshTask) this.this$0).activity;
                boolean showResult = ((ActivityRefreshTask) this.this$0).showResult;
                // autoStarted acts as a guard: while it is true this mode does nothing, and it
                // stays true once a sort is started so a second run cannot start another.
                if (!chooseNewActivity.autoStarted) {
                    chooseNewActivity.autoStarted = true;
                    // A refresh runs when the caller asked for a result or one was left pending;
                    // pendingRefresh is cleared first so that request is not replayed.
                    if (showResult || chooseNewActivity.pendingRefresh) {
                        chooseNewActivity.pendingRefresh = false;
                        chooseNewActivity.runOnPresenter(new CountrySorter(chooseNewActivity, false));
                        return;
                    }
                    // Nothing to refresh, so the guard is released: with showResult false and
                    // pendingRefresh false, autoStarted ends false as it began.
                    chooseNewActivity.autoStarted = false;
                    return;
                }
                return;
            case 11:
                PurchaseGuideActivity purchaseGuideActivity = ((PurchaseGuideActivity.BillingListener) this.this$0).getActivity();
                int i = purchaseGuideActivity.getGuideIndex();
                String string = purchaseGuideActivity.getString(R.string.continue_value);
                String string2 = purchaseGuideActivity.getString(R.string.vip_not_complete);
                String string3 = purchaseGuideActivity.getString(R.string.no_thanks);
                // The dialog is set up through its public fields before show(); the detail text
                // and the continue and no-thanks labels come from the activity's string resources.
                ErrorTipDialog errorTipDialog = new ErrorTipDialog(purchaseGuideActivity, R.style.MyDialog);
                errorTipDialog.title = "";
                errorTipDialog.titleColor = R.color.error_tip_title;
                errorTipDialog.iconRes = 0;
                errorTipDialog.detail = string2;
                errorTipDialog.detailGravity = 1;
                errorTipDialog.showConfirm = true;
                errorTipDialog.showCancel = true;
                errorTipDialog.confirmText = string;
                errorTipDialog.confirmColor = R.color.app_theme;
                errorTipDialog.cancelText = string3;
                errorTipDialog.cancelColor = R.color.account_text;
                errorTipDialog.showClose = false;
                errorTipDialog.listener = new GuideConfirmDialogListener(purchaseGuideActivity);
                // Taps outside the dialog do not dismiss it, and the close button is hidden above.
                errorTipDialog.setCanceledOnTouchOutside(false);
                errorTipDialog.show();
                return;
            default:
                // Any mode without a case throws NullPointerException from throw null.
                throw null;
        }
    }

    public ActionRunnable(int mode, Object owner) {
        this.mode = mode;
        this.this$0 = owner;
    }
}
