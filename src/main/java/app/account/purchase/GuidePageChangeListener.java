/*
 * Keeps the purchase guide pager's controls in step with the current page. The activity's list of
 * indicator dots decides both which page counts as last and which dot is highlighted. On each
 * selection it toggles the enter button layout and then repaints the dots.
 */
package app.account.purchase;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.free.vpn.unblock.proxy.supervpn.R;
import com.ixdevo.vpn.newpurchase.ui.PurchaseGuideActivity;

import java.util.ArrayList;

public final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
   public final PurchaseGuideActivity activity;

   @Override
   public void onPageScrollStateChanged(int state) {
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public void onPageSelected(int position) {
      ArrayList<ImageView> points = this.activity.pointViews;
      // The dot count serves as the page count, so the list must hold exactly one dot per pager
      // page. For example, with 3 dots, selecting position 2 shows the enter button.
      int count = points.size();
      // the enter button is only shown on the last page
      if (position == count - 1) {
         RelativeLayout enterLayout = (RelativeLayout)this.activity.findCachedView(R.id.layout_enter);
         // Earlier pages get GONE rather than INVISIBLE, so the button takes no space there.
         enterLayout.setVisibility(View.VISIBLE);
      } else {
         RelativeLayout enterLayout = (RelativeLayout)this.activity.findCachedView(R.id.layout_enter);
         enterLayout.setVisibility(View.GONE);
      }

      // After the loop the selected dot shows point_selected and every other dot shows
      // point_unselected. For example, with position 1 of 3 dots, dots 0 and 2 end up unselected.
      for(int index = 0; index < count; ++index) {
         ArrayList<ImageView> pointList = this.activity.pointViews;
         pointList.get(position).setImageResource(R.drawable.point_selected);
         if (position != index) {
            pointList = this.activity.pointViews;
            pointList.get(index).setImageResource(R.drawable.point_unselected);
         }
      }

   }

   public GuidePageChangeListener(PurchaseGuideActivity activity) {
      this.activity = activity;
   }
}
