/*
 * Fetches a settings object from the server inside a coroutine and copies the entries it
 * recognizes into MainConfig and ProfileConfig, converting each value to the type its key needs. A
 * successful response is parsed with ApiParams.parseResponse, and the ip-country header is
 * recorded. Then each key is dispatched through the `when`: numeric keys store nothing when
 * parsing fails, and unknown keys are ignored. After the success block finishes, or when the
 * response is unsuccessful, AdConfigTask is started from the same coroutine. So the ad config is
 * requested after the settings have been stored.
 */
package app.account.sync

import app.config2.MainConfig
import app.config.ProfileConfig
import app.server.config.ServerConfig
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.base.SuperVpn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Processes the parameter response and stores config values
 * @param scope      Coroutine scope
 */
class ConfigLaunchTask(
    private val scope: CoroutineScope
) {

    /**
     * Executes the config launch task
     */
    fun run() {
        // run() returns at once. Everything below runs in a coroutine of the caller's scope, so
        // that scope's dispatcher decides which thread makes the blocking HTTP call.
        scope.launch {
            val httpClient = ConnectionSettings.defaultSettings
            val settingUrl = SuperVpn.getAppContext().getString(R.string.setting_url)
            val url = ServerConfig.buildApiUrl(settingUrl)

            val response = httpClient.get(url, ApiParams.buildHeaders(ApiParams.instance))

            // On an unsuccessful response nothing is written, so previously stored settings stay
            // as they were.
            if (response.isSuccessful) {
                val params = ApiParams.instance
                // The result is null if parsing fails or the body has no result. The header is
                // still read below, and the key loop is then skipped.
                val settings = params.parseResponse(response.body)?.result
                val headers = response.headers
                if (headers != null) {
                    // Runs before the key loop. A missing header passes null straight to
                    // setUserIpCode.
                    params.setUserIpCode(headers["ip-country"])
                }

                // org.json returns null from names() for an object with no keys, so an empty
                // settings object stores nothing.
                val settingKeys = settings?.names()
                if (settingKeys != null && settings != null) {
                    for (i in 0 until settingKeys.length()) {
                        val key = settingKeys[i] as String
                        // optString gives an empty string rather than null for a missing key, so
                        // empty values do reach the branches. Some branches check isNotEmpty,
                        // while others (for example "kishke", "liana", "radial", "sump") act on
                        // the empty string too.
                        val value = settings.optString(key)
                        if (value != null) {
                            // Both parsers return null instead of throwing. For example, "12a" or
                            // "3.5" gives null with intParser, so that key stores nothing.
                            val intParser: (String) -> Number? = { it.toIntOrNull() }
                            val floatParser: (String) -> Number? = { it.toFloatOrNull() }
                            when (key) {
                                // Bibbed: token
                                "bibbed" -> ProfileConfig.getInstance().setTicket(value)
                                // Chafed: sdrrs
                                "chafed" -> {
                                    // For example, "7" stores 7, and "" stores nothing.
                                    val sdrrs = intParser(value)?.toInt()
                                    if (sdrrs != null) {
                                        MainConfig.getInstance().putInt("sdrrs", sdrrs)
                                    }
                                }
                                // Escrow: ptd
                                "escrow" -> {
                                    if (value.isNotEmpty()) {
                                        MainConfig.getInstance().setPtd(value)
                                    }
                                }
                                // Houri: conn_bias
                                "houri" -> {
                                    val v = intParser(value)?.toInt()
                                    v?.let { ProfileConfig.getInstance().putInt("conn_bias", it) }
                                }
                                // Derek: svw
                                "derek" -> {
                                    val result = intParser(value)?.toInt()
                                    if (result != null) {
                                        // "1" stores true, any other integer such as "0" or "2"
                                        // stores false, and a non-numeric value leaves the stored
                                        // flag unchanged.
                                        MainConfig.getInstance().putBoolean("svw", result == 1)
                                    }
                                }
                                // Parsee: aa_upper
                                "parsee" -> {
                                    intParser(value)?.toInt()?.let { ProfileConfig.getInstance().putInt("aa_upper", it) }
                                }
                                // Digital: sadsp
                                "digital" -> {
                                    intParser(value)?.toInt()?.let { MainConfig.getInstance().putInt("sadsp", it) }
                                }
                                // Shaped: auto_dc
                                "shaped" -> {
                                    if (value.isNotEmpty()) {
                                        // `continue` skips to the next settings key. A value
                                        // without a dash, such as "5", is never stored.
                                        if (!value.contains("-")) continue
                                        MainConfig.getInstance().putAutoDc(value)
                                    }
                                }
                                // Teuton: cato, icp_to, sta2_to, conn_ato, loading_ato
                                "teuton" -> {
                                    if (value.isNotEmpty()) {
                                        try {
                                            // Missing fields fall back to their defaults. For
                                            // example, {"admin":30} stores cato=30, icp_to=1,
                                            // sta2_to=5, conn_ato=10 and loading_ato=8. Malformed
                                            // JSON throws here and is swallowed. optInt does not
                                            // throw, so either all five values are written or none
                                            // are.
                                            val obj = JSONObject(value)
                                            val cato = obj.optInt("admin", 20)
                                            val icpTo = obj.optInt("icmp", 1)
                                            val sta2To = obj.optInt("check", 5)
                                            val connAto = obj.optInt("ad", 10)
                                            val loadingAto = obj.optInt("loading_ad", 8)
                                            MainConfig.getInstance().putInt("cato", cato)
                                            MainConfig.getInstance().putInt("icp_to", icpTo)
                                            MainConfig.getInstance().putInt("sta2_to", sta2To)
                                            MainConfig.getInstance().putInt("conn_ato", connAto)
                                            MainConfig.getInstance().putInt("loading_ato", loadingAto)
                                        } catch (_: Exception) {
                                        }
                                    }
                                }
                                // Guiles: us_domain
                                "guiles" -> {
                                    if (value.isNotEmpty()) {
                                        MainConfig.getInstance().setUsDomain(value)
                                    }
                                }
                                // Kishke: test_m — "tcp" → false, else → true
                                "kishke" -> {
                                    // For example, "TCP" stores false, while "udp" or an empty
                                    // string stores true.
                                    MainConfig.getInstance().putBoolean("test_m", !value.equals("tcp", ignoreCase = true))
                                }
                                // Siris: mc_domain, only when none is stored yet
                                "siris" -> {
                                    // Only the first non-empty value is kept. Once a domain is
                                    // stored, later syncs never overwrite it.
                                    if (value.isNotEmpty() && ProfileConfig.getInstance().getMcDomain().isEmpty()) {
                                        ProfileConfig.getInstance().putMcDomain(value)
                                    }
                                }
                                // Liana: incentive_channel
                                "liana" -> {
                                    MainConfig.getInstance().putIncentiveChannel(value)
                                }
                                // Nones: uaf
                                "nones" -> {
                                    // "0.75" stores 0.75f, and a non-numeric value stores nothing.
                                    floatParser(value)?.toFloat()?.let { MainConfig.getInstance().putFloat("uaf", it) }
                                }
                                // Radial: pg_default_sku
                                "radial" -> {
                                    MainConfig.getInstance().putPgDefaultSku(value)
                                }
                                // Ni: m_d
                                "ni" -> {
                                    // The value is passed through encodeReverse before storage, so
                                    // MD holds the transformed string rather than the raw setting.
                                    ApiParams.instance.encodeReverse(value).let { encoded ->
                                        MainConfig.getInstance().putMD(encoded)
                                    }
                                }
                                // Sump: drain_app
                                "sump" -> {
                                    MainConfig.getInstance().putDrainApp(value)
                                }
                                // Sial: speed_rp if it has three "_"-separated parts
                                "sial" -> {
                                    // Kotlin's split keeps empty pieces. So "a_b_c" and also
                                    // "a_b_" (three parts, the last empty) are stored, but "a_b"
                                    // or "a__b_c" are not.
                                    if (value.contains("_") && value.split("_").size == 3) {
                                        MainConfig.getInstance().putSpeedRp(value)
                                    }
                                }
                                // Rite: sdrf and sdrp from "<int>_<int>"
                                "rite" -> {
                                    if (value.isNotEmpty()) {
                                        if (value.contains("_")) {
                                            val parts = value.split("_")
                                            // A value like "1_2_3" skips to the next key. A value
                                            // with no underscore is also ignored.
                                            if (parts.size != 2) continue
                                            try {
                                                // Both parts are parsed before anything is written,
                                                // so a partial store cannot happen. For example,
                                                // "10_20" stores sdrf=10 and sdrp=20, while "10_x"
                                                // throws NumberFormatException, which is swallowed,
                                                // and nothing is stored.
                                                val sdrf = parts[0].toInt()
                                                val sdrp = parts[1].toInt()
                                                MainConfig.getInstance().putInt("sdrf", sdrf)
                                                MainConfig.getInstance().putInt("sdrp", sdrp)
                                            } catch (_: Exception) {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The ad config (AdPoolManager's "ao_ads" and "an_ads") is fetched after the settings.
            AdConfigTask().run()
        }
    }

}
