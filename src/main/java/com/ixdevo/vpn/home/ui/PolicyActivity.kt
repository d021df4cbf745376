/*
 * Shows a full-screen policy prompt that ends in one of two ways. The close icon posts an app-exit
 * event through EventBus. The accept button stores "ji_soon" as true in MainConfig and finishes
 * this page.
 */
package com.ixdevo.vpn.home.ui

import android.os.Bundle
import android.view.View
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import app.config2.MainConfig
import lib.framework.base.event.EventBus

class PolicyActivity : DarkmagicAppCompatActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_policy
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Closing does not finish this activity itself; it relies on whatever handles the posted
        // exit event.
        findViewById<View>(R.id.ic_close).setOnClickListener {
            EventBus.post("com.darkmagic.android.framework.message.event.ACTION_EXIT")
        }
        findViewById<View>(R.id.btn_accept).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The flag is written only here, so exiting through the close icon leaves it as it
                // was.
                MainConfig.getInstance().putBoolean("ji_soon", true)
                finish()
            }
        })
    }

    // Back is ignored; the page is left only by accepting or exiting.
    override fun onBackPressed() {}
}
