package app.home.ui;

import android.view.View;

import com.ixdevo.vpn.home.ui.MainActivity;

public final class HideViewListener implements View.OnClickListener {
   public final MainActivity activity;

   public HideViewListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      View stubView = this.activity.stubView;
      // GONE, so the stub also gives up its layout space.
      stubView.setVisibility(View.GONE);
   }
}
