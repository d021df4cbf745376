/*
 * Binds one CityMode row in the location tree list. It fills in the names, switches between a
 * special layout group with a remote icon loaded through Glide and a common group, and can show a
 * latency label. The companion flags are shared by every CityItem and are read at bind time, so
 * changing isShowingSpeed affects only rows bound afterwards.
 */
package com.ixdevo.vpn.location.item

import android.annotation.SuppressLint
import android.widget.ImageView
import androidx.annotation.Keep
import com.bumptech.glide.Glide
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.base.SuperVpn
import com.ixdevo.vpn.location.view.treerecyclerview.base.ItemViewHolder
import com.ixdevo.vpn.location.view.treerecyclerview.item.BaseItem

@Keep
class CityItem: BaseItem<ContinentMode.CountryMode.CityMode>() {

    companion object {
        @JvmField
        var isCurrentPro = false

        /**
         * Shared by all city rows; when false, onBindViewHolder leaves tv_speed untouched.
         */
        @JvmField
        var isShowingSpeed: Boolean = false
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_item_city
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: ItemViewHolder) {
        viewHolder.run {
            // Both name views are set on every bind, so neither keeps a name from a previously
            // bound row.
            setText(R.id.tv_name, data.cityName)
            setText(R.id.tv_name_with_tag, data.cityName)
            setText(R.id.tv_country, data.countryName)

            if(data.isSpecial) {
                setVisible(R.id.group_special, true)
                setVisible(R.id.group_common, false)
                // Glide uses the adapter's context when there is one and falls back to the
                // application context when it is null.
                itemManager.adapter.context?.let {
                    Glide.with(it).load(data.preIconUrl).into(getView(R.id.img_icon) as ImageView)
                } ?: run {
                    Glide.with(SuperVpn.getAppContext()).load(data.preIconUrl).into(getView(R.id.img_icon) as ImageView)
                }

            } else {
                setVisible(R.id.group_special, false)
                setVisible(R.id.group_common, true)
            }

            when(data.tag) {
                "free" -> {
                }
                "limit" -> {
                }
                "premium" -> {
                }
            }

            if (isShowingSpeed) {
                // 9999 is the CityMode default for speedMs and is shown as empty text.
                if (data.speedMs == 9999) {
                    setText(R.id.tv_speed, "")
                } else if (data.speedMs == 5000) {
                    setTextWithColor(R.id.tv_speed, SuperVpn.getAppContext().getString(R.string.slow), 0xFF9B9B9B.toInt())
                } else {
                    // For example, 250 shows "250 ms" in the first colour and 450 shows "450 ms"
                    // in the second. A value of 600 or more, such as 800, gets the same slow label
                    // as exactly 5000.
                    if (data.speedMs < 300) {
                        setTextWithColor(R.id.tv_speed, data.speedMs.toString() + " ms", 0xFF29B738.toInt())
                    } else if (data.speedMs < 600) {
                        setTextWithColor(R.id.tv_speed, data.speedMs.toString() + " ms", 0xFFFFC51F.toInt())
                    } else {
                        setTextWithColor(R.id.tv_speed, SuperVpn.getAppContext().getString(R.string.slow), 0xFF9B9B9B.toInt())
                    }
                }
            }
        }
    }
}
