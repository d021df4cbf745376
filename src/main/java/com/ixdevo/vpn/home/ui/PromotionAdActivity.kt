/*
 * Plays a promotional video full-screen and treats any touch on it as a click. A touch opens the
 * store listing named by adLink, hands result code 4 with a "done" extra to the caller, and closes
 * the page. The activity is the player's media listener, set in onCreate. onPause pauses the
 * player, and onDestroy detaches its callbacks and stops playback.
 */
package com.ixdevo.vpn.home.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.free.vpn.unblock.proxy.supervpn.R
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import com.ixdevo.vpn.base.view.VideoViewPlayer
import app.util.AppUtils
import vpn.ui.listener.ActionMarker

class PromotionAdActivity : DarkmagicAppCompatActivity(), ActionMarker {
    /**
     * Passed unchanged to AppUtils.openStorePage, the same call ResultActivity makes with the
     * app's own package name.
     */
    val adLink: String =
        "idleminer.autoclicker.idlecarfactory&referrer=utm_source%3DIndiaMeast%26utm_campaign%3DUFO"
    /**
     * lateinit and assigned in onCreate, so onPause and onDestroy assume onCreate got that far.
     */
    lateinit var mVideoPlayer: VideoViewPlayer

    override fun getLayoutId(): Int {
        return R.layout.activity_promotion
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mVideoPlayer = findViewById<View>(R.id.id_video_player) as VideoViewPlayer
        mVideoPlayer.setMediaListener(this)
        // The first touch opens the store listing, returns result 4 with "done" = true, and
        // finishes; later events (the release of that tap) are ignored. Returning true consumes
        // the event.
        mVideoPlayer.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (isFinishing) return true
                AppUtils.openStorePage(adLink)
                val activity: Activity = this@PromotionAdActivity
                val intent = Intent()
                intent.putExtra("done", true)
                // Any other exit, such as back, leaves the result unset, which Android reports to
                // a caller as RESULT_CANCELED.
                activity.setResult(4, intent)
                activity.finish()
                return true
            }
        })
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Listeners are cleared first so that none remain pointing at this activity once playback
        // stops.
        mVideoPlayer.setOnErrorListener(null)
        mVideoPlayer.setOnInfoListener(null)
        mVideoPlayer.setOnCompletionListener(null)
        mVideoPlayer.setOnPreparedListener(null)
        mVideoPlayer.stopPlayback()
        mVideoPlayer.changeState(mVideoPlayer.currentState, 0x8000)
        val listener: ActionMarker? = mVideoPlayer.listener
        if (listener != null) {
            listener as PromotionAdActivity
        }
    }

    public override fun onPause() {
        super.onPause()
        mVideoPlayer.changeState(1, 8194)
        mVideoPlayer.pause()
    }
}
