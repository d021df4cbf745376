/*
 * Upgrade-check payload read by Gson: a newest flag, the latest version, and per-version notes
 * listed in contents.
 */
package com.ixdevo.vpn.connect.api.entity

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class UpgradeInfo : BaseResult() {
    var newest = false
    @SerializedName("latest")
    var latestVersion = ""
    var update = ""
    @SerializedName("contents")
    var contents: List<Content> = ArrayList()

    class Content {
        var ver = ""
        var title = ""
        var content = ""
    }
}
