/*
 * Wraps an AdMob UnifiedNativeAd in the BaseNativeAd binding contract. nativeAd and choices are
 * assigned from outside. The bind methods then copy the headline, body, icon and call-to-action
 * into the given views and make each view visible. registerView and registerClickableViews hand
 * the ad to a UnifiedNativeAdView. Title, body, call-to-action and both register methods use !!,
 * so nativeAd must be set before they run. registerClickableViews also removes click listeners
 * from every view in the tree except the listed clickable views and the last child.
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
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.ixdevo.vpn.ad.adenum.AdPosition

class AdmobNativeAd(adPosition: AdPosition) : BaseNativeAd(adPosition) {
    var nativeAd: UnifiedNativeAd? = null
    /**
     * Built once at construction and holds this instance, so it refers to whatever nativeAd is
     * assigned later.
     */
    val listener: AdListener = AdMobNativeListener(this)
    var choices: NativeAdConfig? = null



    override fun getAdChoices(): NativeAdConfig? {
        return choices
    }

    override fun bindCoverImage(imageView: ImageView) {
        throw Exception()
    }

    override fun bindIcon(imageView: ImageView) {
        // A missing icon gives a null drawable, yet the view is still shown.
        imageView.setImageDrawable(nativeAd?.icon?.drawable)
        imageView.visibility = View.VISIBLE
    }

    override fun bindTitle(textView: TextView) {
        textView.setText(nativeAd!!.headline)
        textView.visibility = View.VISIBLE
    }

    override fun bindBody(textView: TextView) {
        textView.setText(nativeAd!!.body)
        textView.visibility = View.VISIBLE
    }

    override fun registerClickableViews(view: View?, viewList: List<View>) {
        if (view is UnifiedNativeAdView) {
            // Views that are not a UnifiedNativeAdView get no ad attached here.
            view.setNativeAd(nativeAd!!)
        }
        // 清除点击事件
        if (viewList.isNotEmpty()) {
            // With a clickable list, the view is treated as a ViewGroup whose last child is the
            // ad-choices view; that child is passed on so it keeps its listeners.
            val parent = view as ViewGroup
            //  取最后一个元素
            val adChoicesView = parent.getChildAt(parent.childCount - 1)
            clearClickListeners(view, viewList, adChoicesView)
        }
    }

    /**
     * 递归子View 如果是点击事件 进行清除
     */
    fun clearClickListeners(view: View, clickableViews: List<View>, topView: View) {
        // Stops at the ad-choices view, leaving it and its children untouched.
        if (view === topView) {
            return
        }
        // A listed clickable view and its whole subtree are skipped. Every other view loses its
        // listener, and the walk goes on into its children.
        if (!clickableViews.contains(view)) {
            view.setOnClickListener(null)
            // ViewGroup
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    clearClickListeners(view.getChildAt(i), clickableViews, topView)
                }
            }
        }
    }

    override fun release() {
        // The ad is destroyed, but nativeAd still points at it afterwards.
        nativeAd?.destroy()
    }

    override fun registerView(view: View) {
        if (view is UnifiedNativeAdView) {
            view.setNativeAd(nativeAd!!)
        }
    }

    override fun bindCallToAction(view: View) {
        if (view is TextView) {
            view.text = nativeAd!!.callToAction
        } else if (view is Button) {
            view.text = nativeAd!!.callToAction
        }
        view.visibility = View.VISIBLE
    }

    override fun getAdSource(): String {
        // Extras holding "social_context" are reported as "fb". Everything else, including a null
        // nativeAd, is reported as "admob".
        val extras = nativeAd?.extras
        extras?.let {
            //  包含social_context表示fb
            if (it.containsKey("social_context")) {
                return "fb"
            }
        }
        return "admob"
    }

    override fun inflateInto(context: Context, adChoicesViewContainer: FrameLayout) {
        // Clears the container and adds no view of its own.
        adChoicesViewContainer.removeAllViews()
    }
}
