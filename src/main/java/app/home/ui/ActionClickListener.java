package app.home.ui;

import android.view.View;

import com.ixdevo.vpn.home.ui.MainActivity;

public final class ActionClickListener implements View.OnClickListener {
   public final MainActivity activity;

   public ActionClickListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      // Each click hides the top visible view of the activity's back stack.
      this.activity.backStack.hideLastVisibleView();
   }
}
