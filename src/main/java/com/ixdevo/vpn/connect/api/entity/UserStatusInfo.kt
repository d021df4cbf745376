/*
 * User account status read by Gson; most fields take renamed JSON keys, and ExpiredInfo, LastInfo
 * and Device map nested objects.
 */
package com.ixdevo.vpn.connect.api.entity

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class UserStatusInfo : BaseResult() {

    var type: String? = null
    var token: String? = null

    @SerializedName("steeps")
    var email: String? = null

    @SerializedName("unsaid")
    var lastInfo: LastInfo? = null

    @SerializedName("oxford")
    var expiredInfo: ExpiredInfo? = null

    @SerializedName("sunnas")
    var isEmailNull: Boolean = false

    @SerializedName("ignore_region")
    var ignoreRegion: Boolean = false

    /**
     * Stays an empty list when the response omits the bemas key.
     */
    @SerializedName("bemas")
    var activeDeviceList: List<Device> = ArrayList()

    @SerializedName("cayman")
    var vipLevel: String? = null

    inner class ExpiredInfo {
        @SerializedName("timestamp")
        var timeStamp: Long = -1L

        @SerializedName("utc_ts")
        var curTime: Long = 0

        @SerializedName("extend")
        var presentDays: Int = 0

    }

    inner class LastInfo {
        var type: String? = null

        @SerializedName("oxford")
        val expiredTime: Long = -1
    }

    inner class Device {
        @SerializedName("dev_id")
        var devID = ""

        var name = ""
    }
}
