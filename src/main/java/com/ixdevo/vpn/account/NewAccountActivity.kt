/*
 * Hosts the account navigation graph and stores which page the caller asked for, using "sign_in"
 * when the "type" extra is absent. The Up action is passed to that graph's NavController.
 */
package com.ixdevo.vpn.account

import android.os.Bundle
import androidx.navigation.findNavController
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity

class NewAccountActivity : DarkmagicAppCompatActivity() {

    var pageType: String = "sign_in"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageType = intent.getStringExtra("type") ?: "sign_in"
    }

    override fun onSupportNavigateUp(): Boolean {
        return findNavController(R.id.account_gragh).navigateUp()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_account
    }
}
