package unnamed

import app.ad.nativead.AdMobInterstitial
import app.ad.nativead.AdMobRewarded
import app.ad.nativead.BaseAd
import app.ad.nativead.FacebookInterstitial
import app.ad.nativead.FacebookNativeAd
import ad.config.AdIdConfig
import ad.loader.AdMobLoadScheduler
import ad.loader.FacebookLoadScheduler
import ad.loader.AdManager
import com.ixdevo.vpn.ad.adenum.AdPosition
import kotlinx.coroutines.Job

/**
 * Every argument is untyped, and caseIndex decides the casts. Branches 0 and 1 need
 * AdMobLoadScheduler, and branches 2 and 3 need FacebookLoadScheduler. The holder, result and callback
 * must match the branch or a ClassCastException follows. An index outside 0..3 throws.
 */
class AdLoadedAction(
    val caseIndex: Int,
    val adLoader: Any,
    val adHolder: Any,
    val adResult: Any,
    val adConfig: Any,
    val placement: Any,
    val callback: Any,
    val adPosition: Any
) : (BaseAd) -> Unit {

    override fun invoke(ad: BaseAd) {
        when (caseIndex) {
            0//adMobInterstitial
            -> {
                val h = adHolder as AdMobInterstitial
                h.interstitial = adResult as com.google.android.gms.ads.InterstitialAd
                // expiredTime is scaled by 1000 before it is stored, so 3600 becomes 3600000.
                h.loadedAt = (adConfig as AdIdConfig).expiredTime * 1000L
                val canceled = (adLoader as AdMobLoadScheduler).cancelJobIfActive(placement as Job)
                // Each loaded ad goes to exactly one place. It is cached under adPosition when
                // cancelJobIfActive returns false, and handed to the callback when it returns
                // true.
                if (!canceled) {
                    AdManager.Companion.cacheAd(adPosition as AdPosition, adHolder as AdMobInterstitial)
                } else {
                    (callback as (AdMobInterstitial) -> Unit)(adHolder as AdMobInterstitial)
                }
            }
            1//adMobRewarded
            -> {
                val h = adHolder as AdMobRewarded
                h.loadedAt = (adConfig as AdIdConfig).expiredTime * 1000L
                val canceled = (adLoader as AdMobLoadScheduler).cancelJobIfActive(placement as Job)
                if (!canceled) {
                    AdManager.Companion.cacheAd(adPosition as AdPosition, adHolder as AdMobRewarded)
                } else {
                    (callback as (AdMobRewarded) -> Unit)(adHolder as AdMobRewarded)
                }
            }
            2//facebookInterstitial
            -> {
                val h = adHolder as FacebookInterstitial
                h.interstitialAd = adResult as com.facebook.ads.InterstitialAd
                h.loadedAt = (adConfig as AdIdConfig).expiredTime * 1000L
                val canceled = (adLoader as FacebookLoadScheduler).cancelJobIfActive(placement as Job)
                if (!canceled) {
                    AdManager.Companion.cacheAd(adPosition as AdPosition, adHolder as FacebookInterstitial)
                } else {
                    (callback as (FacebookInterstitial) -> Unit)(adHolder as FacebookInterstitial)
                }
            }
            3//facebookNativeAd
            -> {
                val h = adHolder as FacebookNativeAd
                val config = (adConfig as AdIdConfig).adControl
                h.nativeAd = adResult as com.facebook.ads.NativeAd
                // choices takes the adControl value from the same config that supplies the expiry.
                h.choices = config
                h.loadedAt = (adConfig).expiredTime * 1000L
                val canceled = (adLoader as FacebookLoadScheduler).cancelJobIfActive(placement as Job)
                if (!canceled) {
                    AdManager.Companion.cacheAd(adPosition as AdPosition, adHolder as FacebookNativeAd)
                } else {
                    (callback as (FacebookNativeAd) -> Unit)(adHolder as FacebookNativeAd)
                }
            }
            else -> throw NullPointerException()
        }
    }
}
