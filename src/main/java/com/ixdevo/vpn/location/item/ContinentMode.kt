/*
 * Declares the data models behind the location tree. Each TreeItemClass annotation maps a model to
 * the item class that displays it: ContinentMode to ContinentItem, the nested CountryMode to
 * CountryItem, and CityMode to CityItem. CountryMode and CityMode are Serializable, while the
 * abstract ContinentMode is not.
 */
package com.ixdevo.vpn.location.item

import com.ixdevo.vpn.location.view.treerecyclerview.annotation.TreeItemClass
import java.io.Serializable
import java.util.ArrayList

@TreeItemClass(iClass = ContinentItem::class)
abstract class ContinentMode {

    //region 国家模型类-CountryMode
    @TreeItemClass(iClass = CountryItem::class)
    class CountryMode: java.io.Serializable{
        var countryName = ""
        var countryCode = ""
        var preIconUrl = ""
        var postIconUrl = ""
        var belongType = ""
        /**
         * Defaults to 9999, the same value CityItem shows as empty speed text for a city.
         */
        var speedMs: Int = 9999

        var isSpecial: Boolean = false
        var isFirstPos: Boolean = false
        var tags: ArrayList<String>? = null
        var dirtySpeedList: ArrayList<String>? = null
        var listIndex = 0

        var cityList: List<CityMode>? = null
        var onlyOneCity: CityMode? = null

        //region 这里放一个城市类-CityMode
        @TreeItemClass(iClass = CityItem::class)
        class CityMode: java.io.Serializable {
            var actionName = ""
            var cityName = ""
            var countryName = ""
            var countryCode = ""
            var uuid = ""
            var preIconUrl = ""
            var postIconUrl = ""

            /**
             * CityItem checks this against 9999, 5000, 300 and 600 to choose the speed text and
             * its colour.
             */
            var speedMs: Int = 9999

            var isSmart: Boolean = false

            var belongType = ""

            //服务器TAG tag：premium-tag：limit-tag：free
            var tag: String = ""

            var isSpecial: Boolean = false

            //存储此服务器对应的IP
            var ipList: List<String>? = null

            var dirtySpeedMs: ArrayList<String>? = null

            var userTypes: List<String>? = null
        }
    }
}
