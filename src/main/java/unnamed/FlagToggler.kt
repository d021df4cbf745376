/*
 * Writes a fixed flag value into MainConfig when a switch becomes checked: kind 0 stores ftc
 * false, kind 1 stores ftc true, and kind 2 stores ftb false. Unchecking writes nothing, so a
 * stored value stays until another toggler overwrites it. The three companion instances cover the
 * valid kinds; any other kind throws.
 */
package unnamed

import app.config2.MainConfig

class FlagToggler(private val kind: Int) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        when (kind) {
            0 -> {
                if (isChecked) {
                    MainConfig.getInstance().putBoolean("ftc", false)
                }
                return
            }
            1 -> {
                if (isChecked) {
                    MainConfig.getInstance().putBoolean("ftc", true)
                }
                return
            }
            2 -> {
                if (isChecked) {
                    MainConfig.getInstance().putBoolean("ftb", false)
                }
                return
            }
            else -> throw NullPointerException()
        }
    }

    companion object {
        val FTC_TOGGLE = FlagToggler(0)
        val FTC_ON_TOGGLE = FlagToggler(1)
        val FTB_TOGGLE = FlagToggler(2)
    }
}
