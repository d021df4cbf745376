/*
 * Forwards a click to WelcomeActivity.onSplashTimeout for the stored activity, so a click runs
 * that step at once.
 */
package app.home.ui;

import android.view.View;

import com.ixdevo.vpn.home.ui.WelcomeActivity;

public final class WelcomeClickListener implements View.OnClickListener {
   public final WelcomeActivity activity;

   public WelcomeClickListener(WelcomeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      WelcomeActivity.onSplashTimeout(this.activity);
   }
}
