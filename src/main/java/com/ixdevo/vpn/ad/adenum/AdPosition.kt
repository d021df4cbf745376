/*
 * Maps each ad slot to a numeric position and a name; enum constants are singletons, so property
 * and isLoading act as mutable state shared process-wide.
 */
package com.ixdevo.vpn.ad.adenum

import android.text.TextUtils

enum class AdPosition(
    val position: Int,
    val positionName: String,
    var property: Pair<String, String> = Pair("none", "none"),
    var isLoading: Boolean = false
) {

    LOADING_AD(1, "lunars"),
    CONNECT_AD(2, "orders"),
    MAIN_BACK_AD(3, "admass"),
    RESULT_NATIVE_AD(4, "kiddie"),
    DIALOG_NATIVE(5, "sealer"),
    MAIN_NATIVE(6, "vapour"),
    UNKNOWN(-1, "unknown");

    /**
     * Ignores its receiver: it returns the first constant whose name equals the argument, or
     * UNKNOWN when none matches.
     */
    fun parse(positionName: String): AdPosition {
        return values().firstOrNull { TextUtils.equals(it.positionName, positionName) } ?: UNKNOWN
    }
}
