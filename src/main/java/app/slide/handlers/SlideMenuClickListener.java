/*
 * Click handler for the slide menu's upgrade tip. The close button hides the tip container, and a
 * click on any other view opens the store page for the app's own package name.
 */
package app.slide.handlers;

import android.view.View;

import app.util.AppUtils;

import com.free.vpn.unblock.proxy.supervpn.R;
import com.ixdevo.vpn.slide.SlideActivity;

public final class SlideMenuClickListener implements View.OnClickListener {
   public final SlideActivity activity;

   @Override
   public final void onClick(View view) {
      if (view.getId() == R.id.upgrade_close) {
         this.activity.getTipContainer().setVisibility(View.GONE);
      } else {
         AppUtils.INSTANCE.openStorePage(this.activity.getPackageName());
      }
   }

   public SlideMenuClickListener(SlideActivity activity) {
      this.activity = activity;
   }
}
