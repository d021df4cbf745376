package app.server.choose;

import android.os.Handler;

import com.ixdevo.vpn.location.ui.ChooseNewActivity;

import unnamed.ActionRunnable;

public final class ActivityRefreshTask implements Runnable {
    public final ChooseNewActivity activity;
    public final boolean scheduleFollowUp;
    public final boolean followUpOption;

    public ActivityRefreshTask(ChooseNewActivity chooseNewActivity, boolean z, boolean z2) {
        this.activity = chooseNewActivity;
        this.scheduleFollowUp = z;
        this.followUpOption = z2;
    }

    /**
     * Refreshes the speed bar, the city list and the first-run state, in that order. With
     * scheduleFollowUp set, it queues ActionRunnable(10) 100 ms later.
     */
    @Override
    public final void run() {
        this.activity.showTestingAnim(false);
        this.activity.adapter.notifyDataSetChanged();
        this.activity.setSpeedEnable(true);
        if (this.scheduleFollowUp) {
            new Handler().postDelayed(new ActionRunnable(10, this), 100);
        }
    }
}
