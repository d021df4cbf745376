/*
 * Hosts a JavaScript-enabled WebView with cache-first loading and zoom, and shows a progress bar
 * until the page reports 100. It logs analytics for opening, closing and viewing time, plus three
 * events the page sends through the androidJs bridge. The opening event depends on the
 * "key_source" extra: "home" logs video_home, and any other value logs video_result, each with the
 * current connection state. Back steps through the WebView's history before leaving, and onDestroy
 * clears the cache and destroys the view.
 */
package com.ixdevo.vpn.home.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import app.analytics.AnalyticsManager
import app.profile.AppContextHolder

class VideoWebActivity : DarkmagicAppCompatActivity() {
    /**
     * Stays empty when no "key_source" extra is given; video_slide then sends an empty source.
     */
    var source: String = ""
    /**
     * Set when the object is constructed, not on each resume, so every onStop measures from
     * creation.
     */
    val startTime: Long = System.currentTimeMillis()

    override fun getLayoutId(): Int {
        return R.layout.activity_video_web
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView: WebView = findViewById<View>(R.id.web_view) as WebView
        val webSettings: WebSettings = webView.getSettings()
        webSettings.setAppCacheEnabled(true)
        // A cached copy is used whenever one exists, even if stale; the network is used only
        // otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
        webSettings.setSupportZoom(true)
        webSettings.setBuiltInZoomControls(true)
        webSettings.setJavaScriptEnabled(true)
        webSettings.setDomStorageEnabled(true)
        webView.setWebChromeClient(object : WebChromeClient() {
            // 加载默认的poster图
            override fun getDefaultVideoPoster(): Bitmap? {
                // Returns a 1×1 transparent bitmap as the poster.
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // At 100 the bar hides. Any lower value shows it again with that progress, so a
                // new page load brings it back.
                if (newProgress == 100) {
                    val progressBar: ProgressBar = findViewById(R.id.progress_bar)
                    progressBar.setVisibility(View.GONE)
                } else {
                    val progressBar: ProgressBar = findViewById(R.id.progress_bar)
                    progressBar.setVisibility(View.VISIBLE)
                    progressBar.setProgress(newProgress)
                }
            }
        })
        webView.loadUrl("http://www.video-portal.example")
        // Exposed to page scripts as androidJs; only the @JavascriptInterface method hello can be
        // called.
        webView.addJavascriptInterface(JsBridge(), "androidJs")
        findViewById<View>(R.id.ic_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AnalyticsManager.getInstance().logEvent("video_close")
                finish()
            }
        })
        // With no extra, no opening event is logged at all.
        val sourceExtra: String? = getIntent().getStringExtra("key_source")
        if (sourceExtra != null) {
            this.source = sourceExtra
            val bundle: Bundle = Bundle()
            bundle.putBoolean("isConnect", AppContextHolder.isConnected())
            if (this.source == "home") {
                AnalyticsManager.getInstance().logEventWithBundle("video_home", bundle)
            } else {
                AnalyticsManager.getInstance().logEventWithBundle("video_result", bundle)
            }
        }
    }

    public override fun onPause() {
        super.onPause()
        findViewById<WebView>(R.id.web_view).onPause()
    }

    public override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.web_view).onResume()
    }

    public override fun onStop() {
        super.onStop()
        // Minutes since creation, plus one: 90 seconds gives 1 + 1 = 2, and anything under a
        // minute gives 1.
        val time: Long = (System.currentTimeMillis() - startTime) / 60000 + 1
        AnalyticsManager.getInstance().logEventWithParam("video_time", "time_value", time.toString() + "")
    }

    override fun onBackPressed() {
        // Back walks the page history first; the shared back handler runs only when there is none
        // left.
        if (findViewById<WebView>(R.id.web_view).canGoBack()) {
            findViewById<WebView>(R.id.web_view).goBack()
        } else {
            backPressHandler.handleBackPressed()
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Passing true also removes cached files on disk, and this is done before the view is
        // destroyed.
        findViewById<WebView>(R.id.web_view).clearCache(true)
        findViewById<WebView>(R.id.web_view).destroy()
    }

    inner class JsBridge {
        @JavascriptInterface
        fun hello(eventName: String) {
            // Each branch still compares the exact name, so only video_guide_complete, video_slide
            // and video_error_toast are logged; any other name does nothing. Bridge calls arrive
            // on a WebView thread, not the main thread.
            when (eventName.hashCode()) {
                1478244192 -> if (eventName == "video_guide_complete") {
                    AnalyticsManager.getInstance().logEvent(eventName)
                }

                1385377005 -> if (eventName == "video_slide") {
                    AnalyticsManager.getInstance().logEventWithParam(eventName, "source", source)
                }

                -27871380 -> if (eventName == "video_error_toast") {
                    val bundle: Bundle = Bundle()
                    bundle.putBoolean("isConnect", AppContextHolder.isConnected())
                    AnalyticsManager.getInstance().logEventWithBundle(eventName, bundle)
                }

                else -> {}
            }
        }
    }
}
