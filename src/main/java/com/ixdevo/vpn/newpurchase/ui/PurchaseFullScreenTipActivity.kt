/*
 * Full-screen notice activity whose content is chosen by the "page_type" extra: subscription
 * expired, gift expired or purchase congratulation. onCreate inflates the matching layout into the
 * ViewStub and wires only the buttons that layout contains. onClick routes those buttons to
 * feedback, to PurchaseActivity, to NewAccountActivity or back. The congratulation page also reads
 * "go_login" and "email" into fields that onClick uses later. An unknown or missing page type
 * leaves the stub uninflated.
 */
package com.ixdevo.vpn.newpurchase.ui

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import app.account.sync.ApiParams
import app.account.ui.AdSdk
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import com.ixdevo.vpn.account.NewAccountActivity
import com.ixdevo.vpn.slide.FeedbackActivity

class PurchaseFullScreenTipActivity : DarkmagicAppCompatActivity(), View.OnClickListener {
    override fun getLayoutResId(): Int {
        return R.layout.activity_full_screen_tips;
    }

    /**
     * These are looked up at the end of onCreate; the overlay is left hidden and nothing else in
     * this class touches it.
     */
    lateinit var loadingLayout: View;
    lateinit var loadingBar: ContentLoadingProgressBar;

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_contact -> {
                startActivity(Intent(this, FeedbackActivity::class.java));
            }
            // Going premium and renewing both open PurchaseActivity, and this screen stays on the
            // back stack underneath it.
            R.id.tv_go_premium_click -> {
                startActivity(Intent(this, PurchaseActivity::class.java));
            }
            R.id.tv_renew_click -> {
                startActivity(Intent(this, PurchaseActivity::class.java));
            }
            R.id.img_close -> {
                finish();
            }
            // When goLogin is set, this opens the account screen without finishing this one,
            // passing the email extra only when it is non-empty. Otherwise it simply closes.
            R.id.tv_back_home -> {
                if (goLogin) {
                    var loginIntent = Intent(this, NewAccountActivity::class.java);
                    if (!TextUtils.isEmpty(email)) {
                        loginIntent.putExtra("email", email);
                    }
                    startActivity(loginIntent);
                } else {
                    finish();
                }

            }
            else -> {

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        pageType = intent.getStringExtra("page_type");
        var viewStub: ViewStub = findViewById<View>(R.id.id_content_viewstub) as ViewStub;
        // Each branch may look up only ids that its own layout contains. For a missing id,
        // findViewById returns null and the setOnClickListener call throws.
        when (pageType) {
            "subscription_expired" -> {
                // Both expired pages store ApiParams.expiredTime under "let" before showing
                // their layout.
                AdSdk.getInstance().putLong("let", ApiParams.expiredTime);
                // setLayoutResource must come before inflate(), and a ViewStub can be inflated
                // only once, so onCreate is the only place this happens.
                viewStub.setLayoutResource(R.layout.layout_subscription_expired);
                viewStub.inflate();
                findViewById<View>(R.id.tv_contact).setOnClickListener(this);
                findViewById<View>(R.id.tv_renew_click).setOnClickListener(this);
                findViewById<View>(R.id.img_close).setOnClickListener(this);

            }
            "gift_expired" -> {
                AdSdk.getInstance().putLong("let", ApiParams.expiredTime);
                viewStub.setLayoutResource(R.layout.layout_gift_expired);
                viewStub.inflate();
                findViewById<View>(R.id.tv_contact).setOnClickListener(this);
                findViewById<View>(R.id.tv_go_premium_click).setOnClickListener(this);
                findViewById<View>(R.id.img_close).setOnClickListener(this);
            }
            "page_congratulation" -> {
                viewStub.setLayoutResource(R.layout.layout_subscription_success);
                viewStub.inflate();

                // These are kept in fields because onClick reads them when tv_back_home is tapped.
                goLogin = intent.getBooleanExtra("go_login", false);
                email = intent.getStringExtra("email");
                // The stored email is only used for display, the extra stays as passed in
                var shownEmail = email;
                // For example, an email extra of "" falls back to AdSdk's stored email. If that is
                // also null or empty, tv_email_address keeps its layout text.
                if (shownEmail == null || shownEmail.length == 0) {
                    shownEmail = AdSdk.getInstance().getEmail();
                }
                if (shownEmail != null && shownEmail.length != 0) {
                    var emailView = findViewById<TextView>(R.id.tv_email_address);
                    emailView.text = shownEmail;
                }

                findViewById<View>(R.id.tv_back_home).setOnClickListener(this);
            }
            else -> {

            }
        }
        loadingLayout = findViewById<View>(R.id.layout_loading);
        loadingBar = findViewById<View>(R.id.progress_bar) as ContentLoadingProgressBar;
        loadingBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(this, R.color.progress_bar),
                PorterDuff.Mode.MULTIPLY);
        // show() is followed at once by hiding the container, so the overlay starts out invisible
        // even though the bar itself is in the shown state.
        loadingBar.show();
        loadingLayout.visibility = View.GONE;
    }

    /**
     * These are set in onCreate from the intent extras; only goLogin and email are read again, in
     * onClick.
     */
    var pageType: String? = null;
    var goLogin: Boolean = false;
    var email: String? = null;

}
