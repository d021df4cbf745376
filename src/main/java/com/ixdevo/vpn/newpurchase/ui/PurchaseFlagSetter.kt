package com.ixdevo.vpn.newpurchase.ui

import app.config2.MainConfig

/**
 * Stores the "ftb" flag when invoked with true.
 */
object PurchaseFlagSetter : Function1<Any?, Unit> {
    override fun invoke(success: Any?) {
        // False leaves "ftb" unchanged. A null or non-Boolean argument throws.
        if (success as Boolean) {
            MainConfig.getInstance().putBoolean("ftb", true);
        }
    }
}
