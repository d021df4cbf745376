/*
 * Finishes a speed-test round on state shared through LocationPresenter, where speeds still equal
 * to maxPingMs are replaced; the list argument itself is not read.
 */
package app.server.choose

import app.config2.MainConfig
import java.util.Random

internal class SpeedResetHandler(
    private val presenter: LocationPresenter,
    private val reject: Function1<Boolean, Unit>
) : Function1<MutableList<*>, Unit> {

    /**
     * Unless stopped, marks the list loaded and rewrites every speed still equal to maxPingMs as
     * timeoutMs, in countries, their cities and speedsByKey, then reports true.
     */
    override fun invoke(param: MutableList<*>) {
        if (presenter.stopped.get()) {
            reject.invoke(false)
        } else {
            presenter.loaded.set(true)
            for (cm in presenter.countries) {
                // Example: with maxPingMs 2000 and timeoutMs 5000, a country at 2000 becomes 5000
                // while one at 180 stays.
                if (cm.speedMs == presenter.maxPingMs) {
                    cm.speedMs = presenter.timeoutMs
                }
                cm.cityList?.let {
                    for (city in it) {
                        if (city.speedMs == presenter.maxPingMs) {
                            city.speedMs = presenter.timeoutMs
                        }
                    }
                }
            }
            for ((key, value) in presenter.speedsByKey.entries) {
                // Each value is cast to Int, so a non-Int value throws ClassCastException.
                if (value as Int == presenter.maxPingMs) {
                    presenter.speedsByKey.put(key, presenter.timeoutMs)
                }
            }

            MainConfig.getInstance().putInt("sdrrs", 5)

            val magic = Random().nextInt(101)
            // reject reports true here, after all rewrites and the config write.
            reject.invoke(true)
        }
    }
}
