/*
 * Sets the image to ic_pro when the flag is true, and to ic_free otherwise.
 */
package app.account.chooser

import android.widget.ImageView
import com.free.vpn.unblock.proxy.supervpn.R

object ProBadgeSetter : (ImageView, Boolean) -> Unit {
    override fun invoke(image: ImageView, isPro: Boolean) {
        image.setImageResource(if (isPro) R.mipmap.ic_pro else R.mipmap.ic_free)
    }
}
