package com.ixdevo.vpn.purchase

import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.base.SuperVpn

/**
 * orderName comes from app resources when the enum is first touched, so SuperVpn.getAppContext() must
 * already be available. orderID grows with period: week 1 to year 4.
 */
enum class SkuCategory(val orderName: String, val orderID: Int) {

    SKU_SUB_WEEK(SuperVpn.getAppContext().getString(R.string.sku_week_code), 1),

    SKU_SUB_MONTHLY(SuperVpn.getAppContext().getString(R.string.sku_month_code), 2),

    SKU_SUB_HALF_YEAR(SuperVpn.getAppContext().getString(R.string.sku_half_year_code), 3),

    SKU_SUB_YEAR(SuperVpn.getAppContext().getString(R.string.sku_year_code), 4);

    companion object {

        fun isValidSku(sku: String): Boolean {
            return false
        }
    }
}
