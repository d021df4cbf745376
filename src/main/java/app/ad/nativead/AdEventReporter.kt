/*
 * Counts and logs one ad event, either a show or a click, for a BaseAd. Each report() call adds
 * one to a stored counter for the ad's position slot and to a running total. It then logs both to
 * AnalyticsManager, with the new count as the parameter value. The class can also run as a suspend
 * lambda, whose invoke ignores the scope and calls report() straight away.
 */
package app.ad.nativead

import ad.analytics.AdAnalytics
import app.analytics.AnalyticsManager
import kotlinx.coroutines.CoroutineScope

/**
 *广告上报类 1.show 与 click 2.广告位根据AdPosition
 */
class AdEventReporter(private val source: BaseAd, private val eventType: String) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope is unused and report() never suspends, so the whole report finishes before invoke
     * returns.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        report()
    }

    fun report() {
        // 参数key 与 总事件名
        val (countKey, allEventKey) = if (eventType == "show") {
            // Only the exact string "show" picks the show keys; any other eventType is counted and
            // logged as a click.
            Pair("ad_show_times", "ad_show_all")
        } else {
            Pair("ad_click_times", "ad_click_all")
        }
        // 按AdPosition的序号区分广告位
        val positionKey: String? = when (source.adPosition.ordinal) {
            0 -> if (eventType == "show") "ad_show_loading" else "ad_click_loading"
            1 -> if (eventType == "show") "ad_show_connect" else "ad_click_connect"
            2 -> if (eventType == "show") "ad_show_mainback" else "ad_click_mainback"
            3 -> if (eventType == "show") "ad_show_result" else "ad_click_result"
            4 -> if (eventType == "show") "ad_show_tips" else "ad_click_tips"
            5 -> if (eventType == "show") "ad_show_home" else "ad_click_home"
            else -> null
        }

        // 位置上报
        positionKey?.let { key ->
            val counts = AdAnalytics.getInstance()
            // Read, add one, write back: a stored 4 becomes 5, and "5" is logged under countKey
            // for the event named by key.
            val count = counts.getInt(key) + 1
            counts.putInt(key, count)
            // 事件，key，value
            AnalyticsManager.getInstance().logEventWithParam(key, countKey, count.toString())
        }


        // 总日志
        val counts = AdAnalytics.getInstance()
        // The total is updated on every call, whether or not a position key was found.
        val count = counts.getInt(allEventKey) + 1
        counts.putInt(allEventKey, count)
        AnalyticsManager.getInstance().logEventWithParam(allEventKey, countKey, count.toString())
    }

}
