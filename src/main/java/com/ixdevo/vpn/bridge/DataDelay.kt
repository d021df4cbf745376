/*
 * Holds Gson-parsed fields whose JSON keys, set by @SerializedName, differ from the property
 * names; with the no-argument constructor, absent keys keep the defaults shown.
 */
package com.ixdevo.vpn.bridge

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class DataDelay {
    @SerializedName("auth_code")
    var authCode :Int = -1
    @SerializedName("auth_used_ts")
    var authUsedTime : Long = -1//认证花的的时间
    @SerializedName("croupy")
    var ssIp: String = ""
    @SerializedName("invoke")
    var ssDomain: String = ""
    @SerializedName("sad")
    var usedTs: Long = 99999
    @SerializedName("beset")
    var model: String = "icmp"
    @SerializedName("punk")
    var checkDomain: ArrayList<String>? = null
    var selected = 0
}
