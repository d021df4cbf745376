/*
 * Base activity that forwards each lifecycle callback to a lazily created StatusBarDelegate and
 * inflates the layout from getLayoutId after the delegate's onCreate.
 */
package com.gallarel.framework.ui.activity

import android.app.Activity
import android.os.Bundle
import app.ui.statusbar.StatusBarDelegate

public abstract class DarkmagicActivity : Activity() {

    var delegate: StatusBarDelegate? = null
        get() {
            // Created on first access, and created again after the field is set to null.
            if (field == null) {
                field = StatusBarDelegate.create(this)
            }

            return field
        }

    public abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so delegate set-up happens before the layout exists.
        this.delegate!!.onCreate()
        this.setContentView(this.getLayoutId())
    }

    override fun onPause() {
        super.onPause()
        this.delegate!!.onPause()
    }

    override fun onResume() {
        super.onResume()
        this.delegate!!.onResume()
    }

    override fun onStart() {
        super.onStart()
        this.delegate!!.onStart()
    }

    override fun onStop() {
        super.onStop()
        this.delegate!!.onStop()
    }

    override fun onDestroy() {
        // Called before super.onDestroy, unlike the other callbacks, which run after super.
        this.delegate!!.onDestroy()
        super.onDestroy()
    }

}
