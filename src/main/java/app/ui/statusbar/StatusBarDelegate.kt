package app.ui.statusbar

import android.app.Activity
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.gallarel.framework.ui.activity.ActivityDelegateImpl

/**
 * Base delegate class to add the behaviour of changing the status bar color in your Activities.
 *
 */

abstract class StatusBarDelegate(private val activity: Activity) {

    companion object {
        /**
         * Custom delegate to be used in all the Activities.
         */
        var baseDelegateClass: Class<out ActivityDelegateImpl>? = null
            private set

        /**
         * Custom delegate to be used in the next Activity only.
         */
        var oneTimeDelegateClass: Class<out ActivityDelegateImpl>? = null
            private set

        @JvmStatic
        fun setBaseDelegateClass(delegateClass: Class<out ActivityDelegateImpl>) {
            baseDelegateClass = delegateClass
        }

        @JvmStatic
        fun setOneTimeDelegateClass(delegateClass: Class<out ActivityDelegateImpl>) {
            oneTimeDelegateClass = delegateClass
        }

        /**
         * Makes the delegate of [activity]: the one-time class (used once), else the base class,
         * else ActivityDelegateImpl, through its (Activity) constructor.
         */
        @JvmStatic
        fun create(activity: Activity): StatusBarDelegate =
            (oneTimeDelegateClass.also { oneTimeDelegateClass = null } ?: baseDelegateClass ?: ActivityDelegateImpl::class.java)
                .getConstructor(Activity::class.java).newInstance(activity)

        @JvmStatic
        fun setStatusBarColor(activity: Activity, color: Int, darkText: Boolean) =
            ActivityDelegateImpl(activity).setStatusBarColor(color, darkText)

        /**
         * Clears the Base delegate class.
         *
         * @param delegateClass The Class to be checked that's going to be removed.
         */
        @JvmStatic
        fun clearBaseDelegateClass(delegateClass: Class<out ActivityDelegateImpl>) {
            // Compared by identity, so a caller only clears the class it set and leaves any other
            // registered class in place.
            if (baseDelegateClass === delegateClass) baseDelegateClass = null
        }

        /**
         * Clears the One Time delegate class.
         * If [.oneTimeDelegateClass] is equal to the given class, it will be removed.
         *
         * @param delegateClass The Class to be checked that's going to be removed.
         */
        @JvmStatic
        fun clearOneTimeDelegateClass(delegateClass: Class<out ActivityDelegateImpl>) {
            // Same identity check: a different class set in the meantime is kept.
            if (oneTimeDelegateClass === delegateClass) oneTimeDelegateClass = null
        }
    }

    /**
     * Get the status bar color.
     */
    abstract fun getStatusBarColor(): Int

    /**
     * @return whether the text shown in the status bar should be dark on a light background.
     */
    abstract fun isDarkText(): Boolean

    abstract fun onCreate()

    abstract fun onResume()

    abstract fun onPause()

    abstract fun onStop()

    abstract fun onDestroy()

    abstract fun onStart()

    fun setStatusBar() = setStatusBarColor()

    /**
     * Sets the status bar to the given color.
     *
     * @param color the color to be applied as the status bar color.
     * @param darkText whether the text shown in the status bar should be dark on a light  background.
     *
     * @see .getStatusBarColor
     * @see .isDarkText
     */
    fun setStatusBarColor(color: Int = getStatusBarColor(), darkText: Boolean = isDarkText()): Unit = activity.run {
        // Defaults are read from the abstract getters on each call. From M on, the window colours
        // the bar itself; older versions get a coloured view inserted into the content instead.
        if (SDK_INT >= Build.VERSION_CODES.M) {
            window.apply {
                decorView.run {
                    // set no translucent bars
                    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    // statusBarColor only takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
                    // set, so the flag is added first.
                    this@apply.statusBarColor = color
                    // This assignment replaces any visibility flags set earlier. LIGHT_STATUS_BAR
                    // draws dark icons for light colours, and both branches lay content out under
                    // the status bar.
                    systemUiVisibility = if (darkText && SDK_INT >= Build.VERSION_CODES.M) {
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    } else {
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    }
                }
            }
        } else {
            // create fake status bar view
            View(activity).apply {
                setBackgroundColor(color)
                // getIdentifier returns 0 when the dimen is absent, which gives a zero-height bar.
                activity.resources.getIdentifier("status_bar_height", "dimen", "android").let {
                    (if (it > 0) activity.resources.getDimensionPixelSize(it) else 0).let { hStatus ->
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hStatus).let { statusParams ->
                            (activity.findViewById<View>(android.R.id.content) as ViewGroup).run {
                                // When the content view is empty, nothing is added.
                                // fitsSystemWindows pads the first child so it clears the system
                                // bar.
                                if (childCount > 0) {
                                    getChildAt(0).fitsSystemWindows = true
                                    // Index 0 puts the bar before the existing content. Each call
                                    // inserts one more view.
                                    addView(this@apply, 0, statusParams)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
