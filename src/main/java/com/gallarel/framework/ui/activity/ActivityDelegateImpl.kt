/*
 * Status-bar delegate that ties an activity to the shared event bus. onCreate applies the custom
 * status bar when enabled and registers onReceive for the exit, activity-exit and language-changed
 * actions, and onDestroy unregisters the same three. Both exit actions end in onExit, which
 * finishes the activity unless overridden, while a language change recreates the activity so
 * resources reload under the new locale.
 */
package com.gallarel.framework.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat.getColor
import com.free.vpn.unblock.proxy.supervpn.R
import lib.framework.base.event.EventBus
import app.ui.statusbar.StatusBarDelegate

open class ActivityDelegateImpl(
    private val activity: Activity
) : StatusBarDelegate(activity) {

    /**
     * Actions other than the three registered ones fall through to an empty branch.
     */
    private fun onReceive(context: Context, intent: Intent) =
        when (intent.action) {
            "com.darkmagic.android.framework.message.event.ACTION_EXIT" -> this.onExit()
            "com.darkmagic.android.framework.message.event.ACTION_ACTIVITY_EXIT" -> this.onExit()
            "com.darkmagic.android.framework.message.event.ACTION_LANGUAGE_CHANGED" -> this.activity.recreate()
            else -> {
            }
        }

    override fun onCreate() {
        // Returning false from isCustomStatusBar skips setStatusBar entirely.
        if (this.isCustomStatusBar()) {
            this.setStatusBar()
        }

        // Activity相关事件处理.
        EventBus.bus.run {
            register("com.darkmagic.android.framework.message.event.ACTION_ACTIVITY_EXIT", this@ActivityDelegateImpl::onReceive)
            register("com.darkmagic.android.framework.message.event.ACTION_EXIT", this@ActivityDelegateImpl::onReceive)
            register("com.darkmagic.android.framework.message.event.ACTION_LANGUAGE_CHANGED", this@ActivityDelegateImpl::onReceive)
        }
    }

    override fun onResume() {
    }

    override fun onStart() {
    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    override fun onDestroy() {
        EventBus.bus.run {
            // Unregisters the same three actions registered in onCreate, with the same handler.
            unregister("com.darkmagic.android.framework.message.event.ACTION_ACTIVITY_EXIT", this@ActivityDelegateImpl::onReceive)
            unregister("com.darkmagic.android.framework.message.event.ACTION_EXIT", this@ActivityDelegateImpl::onReceive)
            unregister("com.darkmagic.android.framework.message.event.ACTION_LANGUAGE_CHANGED", this@ActivityDelegateImpl::onReceive)
        }
    }

    open fun onExit() {
        activity.finish()
    }

    open fun isCustomStatusBar(): Boolean {
        return true
    }

    override fun isDarkText(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        // Resolves the color through ContextCompat against the activity.
        return getColor(this.activity, R.color.colorPrimaryDark)
    }

}
