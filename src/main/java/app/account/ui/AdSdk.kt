/*
 * Created lazily under a lock on the first getInstance call. Each accessor reads one key of the
 * store, and VIP state is derived from the stored expiry rather than kept separately.
 */
package app.account.ui

import app.common.lib.prefs.PrefsEditor

/**
 * The account preferences: login state, email, VIP level, user type and subscription expiry.
 */
class AdSdk : PrefsEditor("account_config") {
    companion object {
        @JvmField
        val lazyInstance: Lazy<AdSdk> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdSdk() }

        @JvmStatic
        fun getInstance(): AdSdk = lazyInstance.value
    }

    fun isLoggedIn(): Boolean = getBoolean("has_login", false)

    fun getEmail(): String? = getString("uem")

    fun getExpiredTime(): Long = getLong("sub_expired_time")

    /** VIP while the subscription expiry the server gave lies ahead. */
    fun isVip(): Boolean = getExpiredTime() > System.currentTimeMillis()

    /**
     * 1 while VIP, else 0; it is recomputed against the clock on every read.
     */
    val status: Int get() = if (isVip()) 1 else 0

    /**
     * A missing level reads as "free".
     */
    fun getVipLevel(): String = getString("vl") ?: "free"

    fun setVipLevel(level: String?) = putString("vl", level)

    fun getUserType(): String? = getString("u_type")

    /**
     * Pay mode is the same stored value as the user type.
     */
    fun getPayMode(): String? = getUserType()
}
