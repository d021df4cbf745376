/*
 * Declares no behaviour of its own: it passes R.layout.activity_log to its base class through
 * getLayoutId.
 */
package com.ixdevo.vpn.slide.log

import android.os.Bundle
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity

class LogActivity : DarkmagicAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_log
    }
}
