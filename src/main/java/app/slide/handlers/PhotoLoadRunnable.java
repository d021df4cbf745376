/*
 * Shows a picked photo on the feedback screen. It decodes the image file at the given path into
 * the photo view and reveals the delete button. Decoding runs on whichever thread executes this
 * runnable.
 */
package app.slide.handlers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.free.vpn.unblock.proxy.supervpn.R;
import com.ixdevo.vpn.slide.FeedbackActivity;

public final class PhotoLoadRunnable implements Runnable {
   public final FeedbackActivity feedbackActivity;
   public final String photoPath;

   @Override
   public final void run() {
      // decodeFile returns null when the file cannot be decoded, which leaves the photo view
      // without an image.
      Bitmap bitmap = BitmapFactory.decodeFile(this.photoPath);
      ((ImageView)this.feedbackActivity.findCachedView(R.id.img_photo)).setImageBitmap(bitmap);
      this.feedbackActivity.findCachedView(R.id.img_delete).setVisibility(View.VISIBLE);
   }

   public PhotoLoadRunnable(FeedbackActivity feedbackActivity, String photoPath) {
      this.feedbackActivity = feedbackActivity;
      this.photoPath = photoPath;
   }
}
