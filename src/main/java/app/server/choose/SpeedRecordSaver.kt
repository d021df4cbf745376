/*
 * Serialises the presenter's speed map into one string of "key:value" pairs and stores it in
 * MainConfig, together with the ad SDK's status. It runs as a function applied to a
 * LocationPresenter.
 */
package app.server.choose

import app.account.ui.AdSdk
import app.config2.MainConfig

internal object SpeedRecordSaver : Function1<LocationPresenter, Unit> {
    override fun invoke(presenter: LocationPresenter) {
        val builder = StringBuilder()
        val speeds = HashMap<String, Int>()
        // Works on a copy of speedsByKey.
        speeds.putAll(presenter.speedsByKey)
        // HashMap iteration order is unspecified, so the pairs can appear in a different order
        // from one save to the next.
        for ((key, value) in speeds) {
            builder.append(key).append(":").append(value).append(";")
        }
        if (builder.isNotEmpty()) {
            // Drops the trailing ';', e.g. "a:120;b:80". Nothing is saved when the map is empty.
            val result = builder.substring(0, builder.length - 1)
            MainConfig.getInstance().putString("s_test_r", result)
            MainConfig.getInstance().putInt("stus", AdSdk.getInstance().status)
        }
        speeds.clear()
    }
}
