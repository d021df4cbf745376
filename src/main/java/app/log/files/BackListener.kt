/*
 * Calls the hosting activity's onBackPressed; does nothing once the fragment has no activity.
 */
package app.log.files

import android.view.View
import com.ixdevo.vpn.slide.log.LogFragment

/**
 * Back arrow of the log overview: the same as the system back key.
 */
class BackListener(private val fragment: LogFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.activity?.onBackPressed()
    }
}
