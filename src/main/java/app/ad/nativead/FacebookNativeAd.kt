/*
 * Wraps a Facebook NativeAd in the BaseNativeAd binding contract. Every bind method does nothing
 * when nativeAd is null. bindIcon inserts an AdIconView next to the given ImageView and keeps it
 * in iconView. Both register methods pass mediaView and iconView to registerViewForInteraction, so
 * bindIcon must run before registration for the icon to be included. inflateInto fills a container
 * with an AdChoicesView. Exceptions from icon insertion and registration are caught and do not
 * propagate.
 */
package app.ad.nativead

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import ad.config.NativeAdConfig
import com.facebook.ads.AdChoicesView
import com.facebook.ads.AdIconView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.ixdevo.vpn.ad.adenum.AdPosition

class FacebookNativeAd(adPosition: AdPosition) : BaseNativeAd(adPosition) {

    var nativeAd: NativeAd? = null
    val listener: NativeAdListener = FacebookNativeListener(this)
    /**
     * Not assigned in this class, so it is null at registration unless set from outside.
     */
    var mediaView: MediaView? = null
    var iconView: AdIconView? = null

    var choices: NativeAdConfig? = null


    override fun getAdChoices(): NativeAdConfig? {
        return choices
    }


    /**
     * Leaves the ImageView unchanged.
     */
    override fun bindCoverImage(imageView: ImageView) {

    }

    @Deprecated("fb广告不用这个",  ReplaceWith("setIcon(iconView: MediaView)"))
    override fun bindIcon(imageView: ImageView) {
        if (nativeAd != null) {
            try {
                // The new AdIconView is added at the end of the ImageView's parent with the same
                // layout params. The ImageView itself stays in place.
                this.iconView = AdIconView(imageView.context)
                val parent = imageView.parent as ViewGroup
                val layoutParams = imageView.layoutParams
                parent.addView(this.iconView, layoutParams)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun bindTitle(textView: TextView) {
        nativeAd?.let {
            textView.text = it.adHeadline
        }
    }

    override fun bindBody(textView: TextView) {
        nativeAd?.let {
            textView.text = it.adBodyText
        }
    }

    override fun registerClickableViews(view: View?, viewList: List<View>) {
        try {
            // A null view or an empty list registers nothing.
            if (view != null && viewList.isNotEmpty()) {
                nativeAd?.registerViewForInteraction(view, mediaView, iconView, viewList)
            }
        } catch (e: Exception) {
        }
    }

    override fun getAdSource(): String {
        return "fb"
    }

    override fun release() {
        nativeAd?.destroy()
    }

    override fun registerView(view: View) {
        try {
            // Without a list, the whole view is registered for interaction.
            nativeAd?.registerViewForInteraction(view, mediaView, iconView)
        } catch (e: Exception) {

        }
    }

    override fun bindCallToAction(view: View) {
        nativeAd?.let {
            if (view is TextView) {
                view.text = it.adCallToAction
            } else if (view is Button) {
                view.text = it.adCallToAction
            }
        }
    }

    override fun inflateInto(context: Context, adChoicesViewContainer: FrameLayout) {
        // With no ad loaded, the container keeps its existing children.
        if (nativeAd == null) {
            return
        }
        adChoicesViewContainer.removeAllViews()
        val adChoicesView = AdChoicesView(context, nativeAd, true)
        adChoicesViewContainer.addView(adChoicesView)
    }

}
