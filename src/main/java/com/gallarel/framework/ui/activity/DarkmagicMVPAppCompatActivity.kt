/*
 * Gives the base activity a presenter. Each lifecycle callback is forwarded to the presenter after
 * the base class's handling, except onDestroy, which reaches the presenter first. usePresenter and
 * runOnPresenter are the same null-safe call.
 */
package com.gallarel.framework.ui.activity

import android.os.Bundle
import app.ui.presenter.ViewPresenter

/**
 * DarkmagicAppCompatActivity with a presenter, made by createPresenter in onCreate and given the
 * activity's lifecycle.
 */
public abstract class DarkmagicMVPAppCompatActivity<P : ViewPresenter<*>> : DarkmagicAppCompatActivity() {

    private var presenter: P? = null

    abstract fun createPresenter(): P

    /**
     * Runs [action] on the presenter; null before onCreate or after onDestroy.
     */
    fun <R> usePresenter(action: P.() -> R): R? = presenter?.action()

    fun <R> runOnPresenter(action: P.() -> R): R? = usePresenter(action)

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Created before super.onCreate, so usePresenter already works while the base class sets
        // the content view.
        presenter = createPresenter()
        super.onCreate(savedInstanceState)
        presenter?.onCreate(savedInstanceState)
    }

    public override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    public override fun onStop() {
        super.onStop()
        presenter?.onStop()
    }

    public override fun onDestroy() {
        // stop runs before onDestroy. The field is cleared before super.onDestroy, so usePresenter
        // returns null from then on.
        presenter?.stop()
        presenter?.onDestroy()
        presenter = null
        super.onDestroy()
    }
}
