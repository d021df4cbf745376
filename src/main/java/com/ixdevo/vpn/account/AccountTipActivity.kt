/*
 * Shows a confirmation screen after an account action. The "type" extra picks either the
 * registration-success image and texts or the mail-sent ones, and either back view closes the
 * activity.
 */
package com.ixdevo.vpn.account

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity

class AccountTipActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    private var type: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, which falls to the mail-sent branch below.
        type = intent.getStringExtra("type") ?: ""

        val imgBack = findViewById<View>(R.id.img_back)
        val imgTip = findViewById<View>(R.id.img_tip) as ImageView
        val tvTitle = findViewById<View>(R.id.tv_title) as TextView
        val tvTip = findViewById<View>(R.id.tv_tip) as TextView
        val btnBack = findViewById<View>(R.id.btn_back)
        imgBack.setOnClickListener(this)
        btnBack.setOnClickListener(this)

        // Only the exact value "register" picks the registration texts. Any other value, such as
        // "" or "forget", shows the mail-sent image and message.
        if(type == "register"){
            imgTip.setImageResource(R.drawable.ic_register_tip)
            tvTitle.text = getString(R.string.register_successful)
            tvTip.text = getString(R.string.register_successful_tip)
        } else {
            imgTip.setImageResource(R.drawable.ic_forgot_tip)
            tvTitle.text = getString(R.string.mail_sent_successful)
            tvTip.text = getString(R.string.mail_sent_tip)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_account_tip

    /**
     * Both back views share this listener, so no id check is needed and any click ends the screen.
     */
    override fun onClick(v: View?) {
        finish()
    }

}
