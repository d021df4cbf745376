/*
 * Writes "ftb" = true to MainConfig on a first verification; a false argument never clears it.
 */
package app.account.purchase

import app.config2.MainConfig

object FtbFlagSetter : (Boolean) -> Unit {
    override fun invoke(isFirstVerify: Boolean) {
        if (isFirstVerify) {
            MainConfig.getInstance().putBoolean("ftb", true)
        }
    }
}
