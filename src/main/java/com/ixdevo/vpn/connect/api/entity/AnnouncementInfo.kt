/*
 * Announcement payload read by Gson; tagged fields take their values from the quoted JSON key, not
 * the property name.
 */
package com.ixdevo.vpn.connect.api.entity

import com.google.gson.annotations.SerializedName

class AnnouncementInfo : BaseResult() {
    var title = ""
    var content = ""
    @SerializedName("apis")
    var udpateTime = ""
    @SerializedName("lode")
    var btnInfo: BtnInfo? = null

    inner class BtnInfo {
        var text = ""
        var link = ""
    }
}
