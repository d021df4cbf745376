/*
 * Shows a web page chosen by the static sourceType: the bundled terms or privacy HTML from assets,
 * or, for the pay type, the URL from the key_operate extra with a login token appended. onCreate
 * sets up the back control, an optional title from key_bundle, the WebView settings and the
 * intercept and progress clients before loading. Back presses step back through WebView history
 * before leaving. Only for the pay type, JavaScriptBridge is exposed to the page as androidJs, so
 * the page can pass credentials to ApiParams for login or email registration.
 */
package com.ixdevo.vpn.slide

import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.ContentLoadingProgressBar

import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity

import app.config.ProfileConfig
import app.account.sync.ApiParams
import app.account.ui.AdSdk
import app.slide.handlers.LoginResultJsonHandler
import app.slide.handlers.RegisterResultHandler
import app.slide.handlers.WebViewCloseClickListener
import app.slide.handlers.WebViewProgressClient
import app.slide.handlers.WebViewUrlInterceptClient

class WebViewActivity : DarkmagicAppCompatActivity() {
    lateinit var webView: WebView
    lateinit var progressBar: ContentLoadingProgressBar
    lateinit var tvTitle: TextView

    /**
     * Title plus version text, set only when key_version is non-empty.
     */
    var titleWithVersion: String? = null

    companion object {
        @JvmField
        var sourceType = 0

        val TAG_TERMS = 2
        val TAG_POLICY = 3
        val TAG_PAY = 7
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }

    override fun onBackPressed() {
        // Pages opened inside the view are unwound one by one before the activity closes.
        if(webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val layoutBack = findViewById<View>(R.id.layout_back)
        val imgBack = findViewById<View>(R.id.img_back) as ImageView
        tvTitle = findViewById<TextView>(R.id.tv_title)

        layoutBack.setOnClickListener(WebViewCloseClickListener(this))

        // Everything inside key_bundle is optional; without the bundle, the title defined in the
        // layout stays.
        val bundleExtra = intent.getBundleExtra("key_bundle")
        bundleExtra?.run {
            val title = getString("key_title")
            if (!title.isNullOrEmpty()) {
                tvTitle.text = title
            }
            val version = getString("key_version")
            if (!version.isNullOrEmpty()) {
                titleWithVersion = title + version
            }
        }

        progressBar = findViewById<ContentLoadingProgressBar>(R.id.progress_bar)
        webView = findViewById(R.id.web_view)

        val ws = webView.settings
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)//priority use local cache
        ws.setSupportZoom(true)//support zoom
        ws.setBuiltInZoomControls(true)//set zoom controls
        ws.javaScriptEnabled = true//build in JavaScript support
        ws.domStorageEnabled = true
        ws.userAgentString += "ufovpn"

        webView.webViewClient = WebViewUrlInterceptClient(this)
        webView.webChromeClient = WebViewProgressClient(this)

        when (sourceType) {
            TAG_TERMS ->{
                webView.loadUrl("file:///android_asset/terms.html")
            }
            TAG_POLICY ->{
                webView.loadUrl("file:///android_asset/privacy.html")
            }
            TAG_PAY -> {
                // The token is appended only when there is a signed-in email and a non-empty
                // ticket; otherwise loginArgs stays empty. For example, the URL a?b=1 with ticket
                // T gives a?b=1&token=T.
                var loginArgs = ""
                val username = AdSdk.getInstance().getEmail()
                if (!username.isNullOrEmpty()) {
                    val token = ProfileConfig.getInstance().getTicket()
                    if (!token.isNullOrEmpty()) {
                        loginArgs = "token=$token"
                    }
                }
                // key_operate is required for the pay type, and a missing extra throws here.
                val url = intent.getStringExtra("key_operate")!!

                if (url.contains("?")) {
                    webView.loadUrl(url + "&"+loginArgs)
                } else {
                    webView.loadUrl(url + "?"+loginArgs)
                }

                // Registered only for the pay page, so the terms and privacy pages get no bridge.
                webView.addJavascriptInterface(JavaScriptBridge(), "androidJs")
            }
        }
    }

    inner class JavaScriptBridge {

        /**
         * Exposes the activity's WebView through the bridge, which is what the result handlers
         * receive as their first argument.
         */
        val webView: WebView get() = this@WebViewActivity.webView

        @JavascriptInterface
        fun loginIn(username: String, password: String, isEmail: Boolean) {
            if (isEmail) {
                ApiParams.instance.registerWithEmail(username, password, RegisterResultHandler(this, username, password))
            } else {
                ApiParams.instance.login(username, password, LoginResultJsonHandler(this, username))
            }
        }

        @JavascriptInterface
        fun share() {
            //no code here, just provide interface to javaScript
        }
    }
}
