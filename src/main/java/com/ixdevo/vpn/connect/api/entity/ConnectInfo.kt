package com.ixdevo.vpn.connect.api.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class ConnectInfo : BaseResult() {

    @SerializedName("pay")
    var useMode: List<String> = ArrayList()

    @SerializedName("fishy")
    var optionList: List<OptionInfo> = ArrayList()

    /**
     * One selectable server. Gson fills only keys present in the response, so defaults remain
     * otherwise (a nested class, so Gson runs its constructor and these defaults are set).
     */
    class OptionInfo : Serializable {
        // Has no @SerializedName, so it binds to a key with its own name if one is sent.
        var bPingSuccess = false
        
        // Nullable, unlike ip, which stays empty rather than null when absent.
        @SerializedName("fetal")
        var domain: String? = null
        
        var ip: String = ""
        @SerializedName("nims")
        var cityName: String = ""
        @SerializedName("ragbag")
        var countryName: String = ""
        @SerializedName("banff")
        var countryCode: String = ""
        
        // Each server may offer several connection settings. The list stays empty if the key is
        // missing.
        @SerializedName("tau")
        var queues: List<Queue> = ArrayList()

        class Queue : Serializable {
            
            @SerializedName("method")
            var method: String = ""
            
            // Stays 0 when the response omits a port.
            @SerializedName("port")
            var remotePort: Int = 0
            
            @SerializedName("secret")
            var ticket: String = ""
            
            @SerializedName("beset")
            var model: String = ""
            
            @SerializedName("humous")
            var path: String = ""
        }
    }
}
