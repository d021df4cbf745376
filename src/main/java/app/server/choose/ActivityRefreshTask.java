package app.server.choose;

import android.os.Handler;

import com.ixdevo.vpn.location.ui.ChooseNewActivity;

import unnamed.ActionRunnable;

public final class ActivityRefreshTask implements Runnable {
    public final ChooseNewActivity activity;
    public final boolean refreshList;
    public final boolean showResult;

    public ActivityRefreshTask(ChooseNewActivity chooseNewActivity, boolean refreshList, boolean showResult) {
        this.activity = chooseNewActivity;
        this.refreshList = refreshList;
        this.showResult = showResult;
    }

    /**
     * Refreshes the speed bar, the city list and the first-run state, in that order. With
     * refreshList set, it queues ActionRunnable(10) 100 ms later.
     */
    @Override
    public final void run() {
        this.activity.showTestingAnim(false);
        this.activity.adapter.notifyDataSetChanged();
        this.activity.setSpeedEnable(true);
        if (this.refreshList) {
            new Handler().postDelayed(new ActionRunnable(10, this), 100);
        }
    }
}
