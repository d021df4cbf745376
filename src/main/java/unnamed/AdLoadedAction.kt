/*
 * Finishes loading one ad by storing the SDK's loaded object and a timestamp into the matching
 * holder, then sends the holder either to AdManager's per-position cache or to a waiting callback.
 * One class serves four ad kinds, chosen by caseIndex, and reads its constructor fields under
 * different casts for each kind. The choice between cache and callback depends on what the
 * scheduler's cancelJobIfActive returns for the placement job.
 */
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
                val holder = adHolder as AdMobInterstitial
                holder.interstitial = adResult as com.google.android.gms.ads.InterstitialAd
                // expiredTime is multiplied by 1000 as a Long, so a value of 3600 stores 3600000;
                // every branch repeats the same scaling.
                holder.loadedAt = (adConfig as AdIdConfig).expiredTime * 1000L
                // The return value picks the destination: false sends the holder to the cache
                // under adPosition, and true hands it to callback instead, so each branch delivers
                // the holder to exactly one of the two.
                val canceled = (adLoader as AdMobLoadScheduler).cancelJobIfActive(placement as Job)
                if (!canceled) {
                    AdManager.Companion.cacheAd(adPosition as AdPosition, holder)
                } else {
                    (callback as (AdMobInterstitial) -> Unit)(holder)
                }
            }
            1//adMobRewarded
            -> {
                // Unlike the other branches, this one stores no SDK object in the holder and sets
                // only the timestamp before making the same cache-or-callback choice.
                val holder = adHolder as AdMobRewarded
                holder.loadedAt = (adConfig as AdIdConfig).expiredTime * 1000L
                val canceled = (adLoader as AdMobLoadScheduler).cancelJobIfActive(placement as Job)
                if (!canceled) {
                    AdManager.Companion.cacheAd(adPosition as AdPosition, holder)
                } else {
                    (callback as (AdMobRewarded) -> Unit)(holder)
                }
            }
            2//facebookInterstitial
            -> {
                val holder = adHolder as FacebookInterstitial
                holder.interstitialAd = adResult as com.facebook.ads.InterstitialAd
                holder.loadedAt = (adConfig as AdIdConfig).expiredTime * 1000L
                val canceled = (adLoader as FacebookLoadScheduler).cancelJobIfActive(placement as Job)
                if (!canceled) {
                    AdManager.Companion.cacheAd(adPosition as AdPosition, holder)
                } else {
                    (callback as (FacebookInterstitial) -> Unit)(holder)
                }
            }
            3//facebookNativeAd
            -> {
                val holder = adHolder as FacebookNativeAd
                // The config's adControl is copied into the holder's choices field along with the
                // native ad.
                val config = (adConfig as AdIdConfig).adControl
                holder.nativeAd = adResult as com.facebook.ads.NativeAd
                holder.choices = config
                // adConfig needs no second cast here because the earlier cast smart-casts this val
                // for the rest of the branch.
                holder.loadedAt = adConfig.expiredTime * 1000L
                val canceled = (adLoader as FacebookLoadScheduler).cancelJobIfActive(placement as Job)
                if (!canceled) {
                    AdManager.Companion.cacheAd(adPosition as AdPosition, holder)
                } else {
                    (callback as (FacebookNativeAd) -> Unit)(holder)
                }
            }
            else -> throw NullPointerException()
        }
    }
}
