/*
 * Handles the confirm click of a view with two radio options and always removes that view from its
 * container afterwards. When rb_1 is checked it completes login with the held user info and
 * refreshes the activity.
 */
package app.account.chooser;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.free.vpn.unblock.proxy.supervpn.R;
import com.ixdevo.vpn.connect.api.entity.UserStatusInfo;
import com.ixdevo.vpn.slide.SlideActivity;

import app.account.ui.AdSdk;
import kotlin.jvm.internal.Intrinsics;

public final class VipOptionClickListener implements View.OnClickListener {
    public final AccountChooser presenter;
    public final View view;
    public final UserStatusInfo userInfo;
    public final Activity activity;
    public final ViewGroup container;

    @Override
    public final void onClick(View it) {
        RadioButton firstOption = (RadioButton) this.view.findViewById(R.id.rb_1);
        Intrinsics.checkNotNullExpressionValue(firstOption, "view.rb_1");
        if (firstOption.isChecked()) {
            AccountChooser chooser = this.presenter;
            UserStatusInfo info = this.userInfo;
            // With no email in the user info, null is stored under the key "uem" before login
            // completes.
            if (userInfo.isEmailNull()) {
                AdSdk instance = AdSdk.getInstance();
                instance.putString("uem", null);
            }
            // The activity is then cast to SlideActivity, so any other activity type throws
            // ClassCastException after login has already run.
            chooser.onLoginSuccess(info);
            ((SlideActivity) this.activity).onResume();
        }

        this.container.removeView(this.view);
    }

    public VipOptionClickListener(AccountChooser presenter, View view, UserStatusInfo userInfo, Activity activity, ViewGroup container) {
        this.presenter = presenter;
        this.view = view;
        this.userInfo = userInfo;
        this.activity = activity;
        this.container = container;
    }
}
