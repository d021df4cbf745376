/*
 * Builds headers and bodies for the account backend and starts its calls. The single instance
 * holds the request methods, and the companion keeps state shared across the process: base
 * headers, user IP and country, the token and purchase guards, and the expiry. Headers start from
 * baseHeaders, filled once in the companion's init. withCommonHeaders adds per-call fields, and
 * buildHeaders adds the token from getToken. With no stored ticket, getToken fetches one under
 * lock through fetchFreeToken, whose body is xorEncode'd with the request's "un" header as key.
 * Most calls hand work to task classes run by doAsync or GlobalScope, and results come back
 * through the given callbacks.
 */
package app.account.sync

import android.os.Build
import android.text.TextUtils
import android.util.Base64
import com.android.billingclient.api.Purchase
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.BaseApplication
import com.ixdevo.vpn.base.SuperVpn
import com.ixdevo.vpn.connect.api.entity.AnnouncementInfo
import com.ixdevo.vpn.connect.api.entity.ConnectInfo
import com.ixdevo.vpn.connect.api.entity.ResultData
import com.ixdevo.vpn.connect.api.entity.UpgradeInfo
import com.ixdevo.vpn.connect.api.entity.UserStatusInfo
import app.account.chooser.BillingManager
import app.config.ProfileConfig
import app.config.ProfileData
import app.config2.MainConfig
import app.server.config.ServerConfig
import app.analytics.AnalyticsManager
import app.account.ui.AdSdk
import com.gallarel.framework.util.storage.StorageHelper as DomainLog
import lib.framework.base.event.EventBus
import app.account.ui.UserTypeTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.doAsync
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern

/**
 * The constructor is private, so the companion's instance field is the only ApiParams.
 */
class ApiParams private constructor() {

    companion object {
        @JvmField
        val instance = ApiParams()
        @JvmField
        val deviceId: String = MainConfig.getInstance().getDeviceId()
        @JvmField
        var cachedServerList: String? = null
        @JvmField
        var baseHeaders = HashMap<String, String>()
        
        /**
         * Written only by checkChargeStatus, from lastInfo.expiredTime, when it returns 2 or 3.
         */
        @JvmField
        var expiredTime = 0L
        /**
         * Stays empty until setUserIpCode gets a non-empty code. While it is empty,
         * withCommonHeaders sends a random value in IP-Country.
         */
        @JvmField
        var userIp = ""
        @JvmField
        var userCountry = ""
        @JvmField
        var userId = ""
        /**
         * Makes applyLocation refresh analytics at most once per process.
         */
        @JvmField
        var initialized = false
        @JvmField
        var loginJob: Job? = null
        
        /**
         * True while fetchFreeToken has a request in flight. A second fetch that finds it set
         * returns null at once.
         */
        @Volatile
        @JvmField
        var tokenRequesting = AtomicBoolean(false)
        @Volatile
        @JvmField
        var purchaseRunning = AtomicBoolean(false)
        /**
         * Monitor that getToken holds while checking for a ticket and fetching one.
         */
        @JvmField
        val lock = Any()
        @JvmField
        val probeStarted = AtomicBoolean(false)
        @JvmField
        var probeJob: Job? = null

        /**
         * Companion initializers run in declaration order, so deviceId and baseHeaders already
         * exist here. Moving this block above them would read them before they are set.
         */
        init {
            baseHeaders["app-ver"] = SuperVpn.getInstance().getVersionName()
            val packageName = SuperVpn.getAppContext().packageName
            baseHeaders["package"] = packageName
            baseHeaders["ousels"] = ServerConfig.apiNickname
            baseHeaders["biped"] = deviceId
            baseHeaders["pogy"] = "abc"

            // Only a non-empty stored code replaces the empty default. Otherwise applyLocation
            // fills userCountry later.
            val ucCode = ProfileConfig.getInstance().getUcCode()
            if (!ucCode.isNullOrEmpty()) {
                userCountry = ucCode
            }
        }

        @JvmStatic
        fun handleErrorCode(api: ApiParams, code: Int?) {
            // Only this code clears the login state and posts the re-login event. Every other
            // code, and null, does nothing.
            if (code == 10013) {
                api.sendReLoginEvent()
            }
        }

        /**
         * Routes a status reply. On success it queries purchases with an empty type, using an
         * empty ResultData if currentData is null. A failure without a result reports 0. Type
         * "charge" reports checkChargeStatus; for example, a lastInfo type of "purchase" gives 2.
         * Types "free" and "advance" query purchases with that type.
         */
        @JvmStatic
        fun onUserStatus(
                   context: ApiParams,
                   successful: Boolean,
                   currentData: ResultData<UserStatusInfo>?,
                   callback: (Int) -> Unit) {
            if (successful) {
                context.queryPurchases(StatisticFilterAction(currentData ?: ResultData(), callback, ""))
            } else if (currentData?.result == null) {
                callback(0)
            } else {
                val type = currentData.result!!.type
                if (type == "charge") {
                    callback.invoke(checkChargeStatus(context, currentData))
                } else if (type == "free" || type == "advance") {
                    context.queryPurchases(StatisticFilterAction(currentData, callback, type ?: ""))
                }
            }
        }

        /**
         * The country is stored only if no uc code was saved, falling back to the locale's country
         * when countryCode is empty. Analytics refresh once, when a non-empty countryCode arrives
         * and userCountry is set.
         */
        @JvmStatic
        fun applyLocation(api: ApiParams, countryCode: String?, ip: String?) {
            val cfg = ProfileConfig.getInstance()
            if (cfg.getUcCode().isNullOrEmpty()) {
                val country = if (countryCode.isNullOrEmpty()) Locale.getDefault().country else countryCode
                ProfileConfig.getInstance().setUcCode(country)
                if (userCountry.isEmpty()) userCountry = country
            }
            api.setUserIpCode(countryCode)
            if (ip != null) ProfileConfig.getInstance().setIp(ip)
            if (!initialized && !countryCode.isNullOrEmpty() && userCountry.isNotEmpty()) {
                initialized = true
                AnalyticsManager.getInstance().refresh()
            }
        }

        /**
         * A stored MD string wins: it goes through decodeReverse and its JSON "ip" array, skipping
         * non-string entries. Any parse failure gives an empty list. Otherwise the init_domains
         * resource is used, and an empty decode also yields an empty list.
         */
        @JvmStatic
        fun loadInitDomains(api: ApiParams): ArrayList<String> {
            val result = ArrayList<String>()
            val storedDomains = MainConfig.getInstance().getMD()
            if (storedDomains.isNullOrEmpty()) {
                result.clear()
                val encodedList = SuperVpn.getAppContext().getString(R.string.init_domains)
                val decoded = if (TextUtils.isEmpty(encodedList)) null else Base64.decode(encodedList, Base64.NO_WRAP)
                var urls: ArrayList<String>? = null
                if (decoded != null && decoded.isNotEmpty()) {
                    try {
                        val str = String(decoded, Charset.forName("utf-8"))
                        // 4 padding chars on each side, the rest is a reversed ';'-separated list
                        if (str.length >= 10) {
                            // Worked example: "xxxxmoc.b;moc.axxxx" leaves "moc.b;moc.a", which
                            // reverses to "a.com;b.com" and gives ["a.com","b.com"]. dropLastWhile
                            // drops the empty piece a trailing ';' would leave.
                            val middlePart = str.substring(4, str.length - 4)
                            val domains = StringBuilder(middlePart).reverse().toString().split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            if (domains.isNotEmpty()) urls = ArrayList(Arrays.asList(*domains))
                        }
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                }
                if (urls != null) result.addAll(urls)
            } else {
                var ipArray: JSONArray? = null
                try {
                    val json = api.decodeReverse(storedDomains)
                    ipArray = JSONObject(json).optJSONArray("ip")
                } catch (ignore: Exception) {
                }
                if (ipArray != null) {
                    for (i in 0 until ipArray.length()) {
                        (ipArray[i] as? String)?.let { result.add(it) }
                    }
                }
            }
            return result
        }

        @JvmStatic
        @JvmOverloads
        fun withCommonHeaders(api: ApiParams, base: HashMap<String, String> = HashMap()): HashMap<String, String> = api.withCommonHeaders(base)

        @JvmStatic
        @JvmOverloads
        fun buildHeaders(api: ApiParams, skipTokenHeader: Boolean = false, extra: HashMap<String, String>? = null): HashMap<String, String> {
            val headers = HashMap<String, String>()
            val token = api.getToken()
            if (!skipTokenHeader) {
                headers["token"] = token
                headers["Authorization"] = "Bearer $token"
            }
            headers["Content-Type"] = "application/json"
            headers["un"] = UUID.randomUUID().toString()
            return api.withCommonHeaders(headers)
        }

        @JvmStatic
        @JvmOverloads
        fun checkChargeStatus(api: ApiParams, data: ResultData<UserStatusInfo>, shouldAugment: Boolean = false): Int {
            val userStatus = data.result ?: return 0
            val lastBuy = userStatus.lastInfo ?: return 0
            if (lastBuy.expiredTime == AdSdk.getInstance().getLong("let")) return 0
            val type = lastBuy.type ?: ""
            if (type.isNotEmpty()) {
                if (type == "purchase") {
                    expiredTime = lastBuy.expiredTime
                    return 2
                }
                if (type == "charge" && !shouldAugment) {
                    expiredTime = lastBuy.expiredTime
                    return 3
                }
            }
            return 0
        }
    }

    /**
     * A ticket is first read without the lock. A caller that waited on the lock checks again, so
     * only the first caller fetches. A failed fetch gives "".
     */
    fun getToken(): String {
        var t = ProfileConfig.getInstance().getTicket()
        if (t.isNullOrEmpty()) {
            // One fetch at a time: a caller that waited takes the ticket the other one stored
            t = synchronized(lock) { ProfileConfig.getInstance().getTicket().takeUnless { it.isNullOrEmpty() } ?: fetchFreeToken() }
        }
        return t ?: ""
    }

    /**
     * Works on a copy of baseHeaders, then adds vip level, country, IP and language. Entries from
     * base are put last and win. A language of "zh" is sent as "zh-TW".
     */
    fun withCommonHeaders(base: HashMap<String, String>): HashMap<String, String> {
        val headers = HashMap(baseHeaders)
        headers["vip-level"] = AdSdk.getInstance().getVipLevel()
        val country = if (TextUtils.isEmpty(userCountry)) {
            Locale.getDefault().country
        } else {
            userCountry
        }
        headers["rester"] = country
        // A random six-character value that changes on every call until userIp is known.
        val ip = if (userIp.isEmpty()) UUID.randomUUID().toString().substring(0, 6) else userIp
        headers["IP-Country"] = ip
        
        val lang = MainConfig.getInstance().getCurrentLanguage()
        if (lang != null) {
            headers["Accept-Language"] = if ("zh" == lang) "zh-TW" else lang
        }
        headers.putAll(base)
        return headers
    }

    /**
     * Null or empty codes are ignored. A new code is persisted, and the first one ever logs the
     * first-open event, since the "ifu" flag is then set to false for good.
     */
    fun setUserIpCode(code: String?) {
        if (code.isNullOrEmpty()) return
        if (code != userIp) {
            ProfileConfig.getInstance().setUserIpCode(code)
            val config = MainConfig.getInstance()
            val firstOpen = config.getBoolean("ifu", true)
            config.putBoolean("ifu", false)
            if (firstOpen) AnalyticsManager.getInstance().logEvent("frist_open_man")
        }
        userIp = code
    }

    // Base64 decode, then reverse the text
    fun decodeReverse(jsonData: String?): String? {
        if (TextUtils.isEmpty(jsonData)) return null
        // Inverse of encodeReverse, so decodeReverse(encodeReverse("ab")) is "ab". Null or empty
        // input gives null.
        return String(Base64.decode(jsonData, Base64.NO_WRAP), Charset.forName("utf-8")).reversed()
    }

    // Reverse the text, then Base64 encode it
    fun encodeReverse(input: String): String {
        return Base64.encodeToString(input.reversed().toByteArray(Charset.forName("utf-8")), Base64.NO_WRAP)
    }

    /**
     * Drops the ticket, so the next getToken fetches a new one, and resets the stored account
     * fields to a free user.
     */
    fun clearLoginState() {
        ProfileConfig.getInstance().setTicket(null)
        UserTypeTracker.setUserType("free")
        val instance = AdSdk.getInstance()
        instance.putBoolean("has_login", false)
        instance.putString("uem", null)
        instance.putString("up", null)
        instance.putString("vl", "free")
    }

    fun sendReLoginEvent() {
        // The state is cleared first, so receivers of the event already find no ticket.
        clearLoginState()
        EventBus.post("com.darkmagic.android.framework.message.event.ACTION_re_login")
    }

    /**
     * Returns null when another fetch is running, the response fails, or no token comes back. Only
     * a non-empty token is stored. Any existing user type clears the login state before the
     * request.
     */
    fun fetchFreeToken(): String? {
        val deviceId = MainConfig.getInstance().getDeviceId()
        val userType = AdSdk.getInstance().getUserType()
        if (!userType.isNullOrEmpty()) {
            clearLoginState()
        }
        val req = JSONObject()
        req.put("dev_id", deviceId)
        req.put("ousels", "android")
        req.put("name", Build.MANUFACTURER + " - " + Build.MODEL)

        // Placed after the body is built but before any network work. A caller refused here gets
        // null, and getToken turns that into "".
        if (tokenRequesting.getAndSet(true)) return null
        try {
            val headers = buildHeaders(this, true)
            val url = ServerConfig.buildApiUrl(SuperVpn.getAppContext().getString(R.string.token_free_url))
            // The key is the same "un" value that goes out in the headers, so each request uses
            // its own key.
            val body = xorEncode(req.toString(), headers["un"] ?: "")
            val response = ConnectionSettings.defaultSettings.postJson(url, headers, body)

            var token: String? = null
            if (response.isSuccessful) {
                val apiResp = parseResponse(response.body)
                token = apiResp?.result?.optString("token")
                if (!token.isNullOrEmpty()) {
                    ProfileConfig.getInstance().setTicket(token)
                }
            }
            return token
        } finally {
            // also when building the request throws, so later fetches are not refused for good
            tokenRequesting.set(false)
        }
    }

    /**
     * Null JSON throws inside the try and gives null, as does invalid JSON. Missing fields become
     * 0, "" and null through the opt getters.
     */
    fun parseResponse(json: String?): ResultInfo? {
        return try {
            val jsonObject = JSONObject(json!!)
            val code = jsonObject.optInt("code")
            val msg = jsonObject.optString("msg")
            val data = jsonObject.optJSONObject("result")
            ResultInfo(code, msg, data)
        } catch (e: Exception) {
            null
        }
    }

    fun saveUserInfo(info: UserStatusInfo, userData: String?) {
        val type = info.type
        UserTypeTracker.setUserType(type)
        val instance = AdSdk.getInstance()
        if (info.isEmailNull) {
            instance.putString("uem", null)
        } else {
            instance.putString("uem", info.email)
        }
        if (userData != null) {
            // Stored as reversed text then Base64, the same form encodeReverse makes.
            instance.putString("up", String(Base64.encode(StringBuilder().append(userData).reverse().toString().toByteArray(Charset.forName("utf-8")), Base64.NO_WRAP), Charset.forName("utf-8")))
        }
        val expiredInfo = info.expiredInfo
        if (expiredInfo != null) {
            instance.putLong("sub_expired_time", expiredInfo.timeStamp)
            instance.putInt("given_days", expiredInfo.presentDays)
        }
        // has_login and the vip level are set last, after the account fields are stored.
        instance.putBoolean("has_login", true)
        instance.setVipLevel(info.vipLevel)
    }

    fun verifyPurchase(purchase: Purchase, callback: ((Boolean, Int) -> Unit)?) {
        doAsync(null, BindAccountTask(purchase, callback))
    }

    fun checkUpgrade(action: (Boolean, Boolean, UpgradeInfo?) -> Unit) {
        doAsync(null, UpgradeCheckLambda(action))
    }

    fun fetchAnnouncement(callback: (AnnouncementInfo?) -> Unit) {
        doAsync(null, AnnouncementRequest(callback))
    }

    fun uploadPurchase(purchase: Purchase, action: (Boolean, Int) -> Unit) {
        // The result goes to the main thread, where the callers show their dialogs
        GlobalScope.launch { OrderLoginCoroutine(this, purchase) { ok, code -> launch(Dispatchers.Main) { action(ok, code) } }.run() }
    }

    /**
     * A new BillingManager is created and connected on every call. PurchaseQueryLambda gets both
     * the manager and the action.
     */
    fun queryPurchases(action: (List<Purchase>?, Int, String) -> Unit) {
        val running = purchaseRunning
        val b = BillingManager(BaseApplication.getInstance(), null)
        b.connect(PurchaseQueryLambda(b, action))
    }

    fun fetchConnectOptions(array: JSONArray?, action: (List<ConnectInfo.OptionInfo>?, Boolean, Int, String?) -> Unit) {
        // A null array is sent as "[]".
        FetchConnectOptions(R.string.smart_connect_url, (array ?: JSONArray()).toString(), action).start()
    }

    fun login(userName: String, pwd: String, action: (Boolean, Int, ResultData<*>?, Boolean) -> Unit) {
        GlobalScope.launch { PasswordLoginRequest(this, userName, pwd, action).run() }
    }

    fun registerWithEmail(email: String, pwd: String, action: (Boolean, Int, String?) -> Unit) {
        doAsync(null, RegisterRequest(email, pwd, action))
    }

    // XOR with the key from its 6th char on, then Base64; keys shorter than 6 leave the data as is
    fun xorEncode(data: String, key: String): String {
        // Example: key "12345fg" gives real key "fg", and data "AB" becomes 0x41^0x66=0x27 and
        // 0x42^0x67=0x25, which is "JyU=". A UUID key leaves 31 key chars.
        if (key.length < 6) return data
        val realKey = key.substring(5)
        val rawData = data.toByteArray(Charset.forName("utf-8"))
        val rawKey = realKey.toByteArray(Charset.forName("utf-8"))
        val result = ByteArray(rawData.size)
        for (i in rawData.indices) {
            result[i] = ((rawData[i].toInt() and 0xFF) xor (rawKey[i % rawKey.size].toInt() and 0xFF)).toByte()
        }
        return String(Base64.encode(result, Base64.NO_WRAP), Charset.forName("utf-8"))
    }

    fun queryUserStatus(callback: ((ResultData<UserStatusInfo>, Boolean) -> Unit)?) {
        val data = JSONObject()
        data.put("whatever", "whatever")
        val success = Ref.BooleanRef()
        success.element = false
        // The headers are built on the caller's thread before launch, so a missing ticket makes
        // this call block on a token fetch.
        val headers = buildHeaders(this)
        val statusCallback = UserStatusCallback(callback)
        GlobalScope.launch { UserStatusTask(headers, data, statusCallback, success).run() }
    }

    // Connect options for the chosen server (use_url); keys as in ConnectInfo.OptionInfo
    fun fetchConnectOptions(profile: ProfileData, rest: Boolean, action: (List<ConnectInfo.OptionInfo>?, Boolean, Int, String?) -> Unit) {
        // Keys as the server expects them: region, account and host from the profile, plus the
        // rest flag.
        val body = JSONObject().put("banff", profile.region).put("nims", profile.account).put("ip", profile.host).put("rest", rest)
        FetchConnectOptions(R.string.use_url, body.toString(), action).start()
    }

    fun refreshAccount(callback: (Int, UserStatusInfo?, Boolean) -> Unit) {
        doAsync(null, RefreshAccountRequest(callback))
    }

    /**
     * Chains upload and refresh: refresh code 0 counts as success. An upload failure passes on its
     * code with no info and skips the refresh.
     */
    fun restorePurchase(purchase: Purchase, callback: (Boolean, Int, UserStatusInfo?) -> Unit) {
        uploadPurchase(purchase) { success, code ->
            if (success) refreshAccount { rc, info, _ -> callback(rc == 0, rc, info) } else callback(false, code, null)
        }
    }

    fun logout(callback: (Boolean) -> Unit) {
        doAsync(null) { LogoutRequest(callback).run() }
    }

    fun changePassword(oldPassword: String, newPassword: String, callback: (Boolean, Int) -> Unit) {
        doAsync(null, ChangePasswordCallback(oldPassword, newPassword, callback))
    }

    fun sendPwdEmail(email: String, callback: (Boolean, Int) -> Unit) {
        doAsync(null, ForgotPasswordRequest(email, callback))
    }

    fun forgetAccount(email: String, orderId: String, callback: (Boolean, Int) -> Unit) {
        // Runs on GlobalScope without switching threads, so the callback's thread is up to
        // ForgotAccountCoroutine.
        GlobalScope.launch { ForgotAccountCoroutine(this, email, orderId, callback).run() }
    }

    // The marquee text (get_marquee_url) as the result JSON string
    fun fetchMarquee(callback: (String?) -> Unit) {
        doAsync(null, MarqueeRequest(callback))
    }

    fun refreshServerList(callback: (String?) -> Unit) {
        // The server list loads on GlobalScope, and the callback gets what ServerListLoader.load
        // delivers.
        GlobalScope.launch { ServerListLoader(callback).load() }
    }

    fun isIpAddress(string: String): Boolean {
        val pattern = Pattern.compile("((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))")
        val isIp = pattern.matcher(string).find()
        DomainLog.log("domainLog", "ip识别 -> $string  $isIp")
        return isIp
    }
}
