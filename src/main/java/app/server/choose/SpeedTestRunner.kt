/*
 * Measures a speed for every country and city of a LocationPresenter. invoke resets the
 * presenter's flags and queues, sets every speed to maxPingMs and collects the distinct addresses
 * with their city tags. It then hands one PingEntity per address to BatchRunner.runBatch. A
 * GlobalScope coroutine, off the calling thread, polls presenter.pingResults. Each result is
 * weighted by its tag and lowers the matching city's and country's speedMs and speedsByKey
 * entries. A StringEventHandler is told once a city or country is complete. The presenter's maps
 * and sets are written by both invoke and that coroutine.
 */
package app.server.choose

import app.net.ping.BatchRunner
import app.ping.PingEntity
import com.ixdevo.vpn.location.ui.ChooseNewActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.BooleanCallback

/**
 * activity is kept so each StringEventHandler built per result can reach the activity's adapter.
 */
internal class SpeedTestRunner(val activity: ChooseNewActivity) : Function1<LocationPresenter, Unit> {
    override fun invoke(presenter: LocationPresenter) {
        // Flags are reset first so a stop or load from an earlier run doesn't end the new polling
        // loop at once.
        presenter.stopped.set(false)
        presenter.loaded.set(false)
        presenter.addressTags.clear()
        presenter.pingResults.clear()
        val maxPing = presenter.maxPingMs
        // Keyed by address, so an address listed by several cities is pinged once.
        val unique = HashMap<String, String>()
        for (country in presenter.countries) {
            // Every country and city starts at maxPingMs, so the minOf updates can only lower it;
            // an unanswered entry stays at the maximum.
            presenter.speedsByKey[presenter.buildCountryKey(country)] = maxPing
            country.speedMs = maxPing
            // Fresh lists each run. Answered addresses are added to them and their sizes are
            // compared with the city's ipList and the country's cityList to decide when to report.
            country.dirtySpeedList = ArrayList()
            country.cityList?.forEach { city ->
                presenter.speedsByKey[presenter.buildCityKey(city)] = maxPing
                city.speedMs = maxPing
                city.dirtySpeedMs = ArrayList()
                city.ipList?.forEach { ip ->
                    if (unique.containsKey(ip)) {
                        presenter.sharedAddresses.add(ip)
                    }
                    unique[ip] = city.tag
                }
            }
        }
        // addressTags maps address to city tag, which later picks the weight for each result.
        presenter.addressTags.putAll(unique)
        val pingBatch = ArrayList<PingEntity>()
        // One entry per distinct address, e.g. two cities sharing one address give a single
        // PingEntity.
        for ((ip, _) in unique) {
            val entity = PingEntity(null, ip, false, 0, 13)
            pingBatch.add(entity)
        }
        val callback = BooleanCallback(2, this)
        // Results arrive through pingResults. The loop below drains them until loaded or stopped
        // is set.
        BatchRunner.runBatch(BatchRunner.instance, pingBatch, 1, 1, QueueOrRejectAction(presenter, callback), SpeedResetHandler(presenter, callback), 6)
        // An empty poll goes straight back to the loop test, so the coroutine ends only when
        // loaded or stopped is set.
        GlobalScope.launch {
            poll@ while (!presenter.loaded.get()) {
                if (presenter.stopped.get()) break
                val pingEntity = presenter.pingResults.poll() ?: continue
                val address = pingEntity.address
                val tag = presenter.addressTags.get(address)
                // Any other tag, including null for an address missing from addressTags, uses
                // streamWeight.
                val weight = when (tag) {
                    "limit" -> presenter.loadWeight
                    "free" -> presenter.pingWeight
                    else -> presenter.streamWeight
                }
                // The delay is scaled by the tag's weight, e.g. 300 ms with weight 1.5 gives 200.
                val weightedDelay = (pingEntity.delay.toFloat() / weight).toInt()
                // A new handler is made for every result taken from the queue.
                val speedCallback = StringEventHandler(2, this@SpeedTestRunner)
                // Checked again after the poll, so a result taken just as the test ends is
                // dropped.
                if (presenter.stopped.get() || presenter.loaded.get()) {
                    continue
                }
                // stops after the first city that owns a non-duplicated address
                var found = false
                val size = presenter.countries.size
                for (countryIdx in 0 until size) {
                    if (found) break
                    val country = presenter.countries[countryIdx]
                    // Countries with a null cityList and cities with a null ipList are skipped.
                    val cityList = country.cityList ?: continue
                    for (city in cityList) {
                        if (found) break
                        val ipList = city.ipList ?: continue
                        for (ip in ipList) {
                            if (address != ip) continue
                            // For an address listed by several cities, scanning continues so each
                            // one is updated. A unique address ends the search.
                            if (!presenter.sharedAddresses.contains(address)) {
                                found = true
                            }
                            city.dirtySpeedMs?.add(address)
                            // minOf keeps the fastest answer, e.g. a city at 500 that receives 200
                            // and then 300 ends at 200. The country then takes the lowest of its
                            // cities.
                            city.speedMs = minOf(city.speedMs, weightedDelay)
                            country.speedMs = minOf(country.speedMs, city.speedMs)
                            val key = presenter.buildCityKey(city)
                            val countryKey = presenter.buildCountryKey(country)
                            presenter.speedsByKey[key] = city.speedMs
                            presenter.speedsByKey[countryKey] = country.speedMs
                            // A city reports only once every one of its addresses has answered.
                            // Until then, only this city's report waits; the scan goes on.
                            if (city.dirtySpeedMs?.size != city.ipList?.size) {
                                // not every address of this city has answered yet
                                continue
                            }
                            // One entry is added each time one of this country's cities becomes
                            // complete, e.g. a country of three cities reports after its third
                            // city does.
                            country.dirtySpeedList?.add(address)
                            // The callback string is key-speed, e.g. "cityKey-120".
                            speedCallback("$key-${city.speedMs}")
                            // The country reports once each of its cities has reported.
                            if (country.dirtySpeedList?.size == country.cityList?.size) {
                                speedCallback("$countryKey-${country.speedMs}")
                            }
                        }
                    }
                }
            }
        }
    }
}
