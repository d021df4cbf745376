/*
 * Places a loaded native ad into ResultActivity's layout_ad container, binds its child views and
 * records the ad position as an analytics property. If the activity is already destroyed, the ad
 * is put back into the RESULT_NATIVE_AD cache instead.
 */
package app.home.ui

import android.view.View
import ad.listener.AdLoadListener
import ad.loader.AdManager
import app.ad.nativead.BaseAd
import app.ad.nativead.BaseNativeAd
import app.analytics.AnalyticsManager
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.ad.AdFrameLayout
import com.ixdevo.vpn.ad.adenum.AdPosition
import com.ixdevo.vpn.home.ui.ResultActivity

class ResultAdListener(val activity: ResultActivity) : AdLoadListener() {

    override fun onAdReady(ad: BaseAd, fromCache: Boolean) {
        if (activity.isDestroyed) {
            AdManager.Companion.cacheAd(AdPosition.RESULT_NATIVE_AD, ad)
            return
        }
        // isConnectSuccess is set only on this path, where an ad is actually displayed.
        activity.isConnectSuccess = true
        activity.findViewById<View>(R.id.layout_ad).visibility = View.VISIBLE
        // The same layout_ad view just made visible is used as the AdFrameLayout that the ad is
        // bound into.
        val layout = activity.findViewById<View>(R.id.layout_ad) as AdFrameLayout
        // This cast throws if the listener ever gets an ad that isn't a BaseNativeAd.
        val nativeAdBase = ad as BaseNativeAd
        layout.setAd(nativeAdBase)
        AnalyticsManager.getInstance().setProperty(nativeAdBase.nativeAdPosition.property)
        layout.bindAdLayout(R.id.ad_choice)
        layout.bindHeadline(R.id.ad_title)
        layout.bindBody(R.id.ad_desc)
        layout.bindMedia(R.id.ad_img, R.id.ad_media)
        layout.bindIcon(R.id.ad_icon)
        layout.bindCallToAction(R.id.ad_action)
        layout.registerAdView()
    }
}
