/*
 * Base activity that drives a lazily created StatusBarDelegate through every lifecycle callback
 * and sets the content view from the layout hook in onCreate. The three find*View methods all call
 * findViewById directly, with no cache. getActivity returns the activity itself.
 */
package com.gallarel.framework.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ui.statusbar.StatusBarDelegate

/**
 * DarkmagicActivity on AppCompatActivity. The layout hook has three spellings in the subclasses;
 * each defaults to the next, so overriding any one sets the layout.
 */
public abstract class DarkmagicAppCompatActivity : AppCompatActivity() {

    /**
     * Filled by getStatusBarHelper on its first call. Every lifecycle method goes through that
     * getter, so onCreate creates it.
     */
    private var statusBarDelegate: StatusBarDelegate? = null

    /**
     * Created on first access.
     */
    fun getStatusBarHelper(): StatusBarDelegate =
        statusBarDelegate ?: StatusBarDelegate.create(this).also { statusBarDelegate = it }

    /**
     * Runs the default back handling, for subclasses that override onBackPressed.
     */
    val backPressHandler = BackPressHandler()

    /**
     * An inner class is needed so super@ can reach AppCompatActivity's onBackPressed even when
     * this activity overrides it.
     */
    inner class BackPressHandler {
        fun handleBackPressed() = super@DarkmagicAppCompatActivity.onBackPressed()
    }

    public open fun getLayoutId(): Int = getLayoutResource()

    public open fun getLayoutResource(): Int = getLayoutResId()

    /**
     * Subclasses must override one of the three hooks, because the default 0 is not a valid layout
     * resource for setContentView.
     */
    public open fun getLayoutResId(): Int = 0

    fun getActivity(): Activity = this

    fun findCachedViewById(id: Int): View? = findViewById(id)

    fun findCachedView(id: Int): View? = findViewById(id)

    fun getCachedView(id: Int): View? = findViewById(id)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The delegate's onCreate runs before setContentView.
        getStatusBarHelper().onCreate()
        setContentView(getLayoutId())
    }

    override fun onPause() {
        super.onPause()
        getStatusBarHelper().onPause()
    }

    public override fun onResume() {
        super.onResume()
        getStatusBarHelper().onResume()
    }

    public override fun onStart() {
        super.onStart()
        getStatusBarHelper().onStart()
    }

    public override fun onStop() {
        super.onStop()
        getStatusBarHelper().onStop()
    }

    public override fun onDestroy() {
        // The delegate is torn down before super.onDestroy, the reverse of the other callbacks.
        getStatusBarHelper().onDestroy()
        super.onDestroy()
    }
}
