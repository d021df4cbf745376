/*
 * Puts a native ad's assets into the views of an ad layout and wires their clicks. After setAd,
 * the caller binds each asset by id, registers the clickable views through registerClickableViews
 * or registerAdView, and may call enableGestures to attach tap listeners across the view tree.
 * nativeAd and unifiedAdView are the shared state: every bind method reads nativeAd, and AdMob
 * assets are also handed to unifiedAdView. When imageWidth is above zero, it fixes the width used
 * to size the media.
 */
package com.ixdevo.vpn.ad

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.view.children
import androidx.core.view.doOnNextLayout
import com.facebook.ads.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import app.ad.nativead.AdmobNativeAd
import app.ad.nativead.FacebookNativeAd
import app.ad.nativead.BaseNativeAd
import app.analytics.AnalyticsManager
import app.config2.MainConfig
import unnamed.GestureTouchListener

/**
 * Binds a BaseNativeAd into child views. For AdMob ads, setAd wraps the children in a
 * UnifiedNativeAdView at index 0; other ads bind to this layout directly. Call setAd before any
 * bind method, because they dereference nativeAd with !!.
 */
class AdFrameLayout : FrameLayout {
    /**
     * Zero (DEFAULT_VALUE) means fixAspectRatio uses the view's measured width.
     */
    private var imageWidth = DEFAULT_VALUE
    /**
     * setAd sets this to the wrapper at child index 0 when the ad is an AdMob ad.
     */
    private var unifiedAdView: UnifiedNativeAdView? = null

    var nativeAd: BaseNativeAd? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    fun bindHeadline(@IdRes resId: Int): View {
        val view: TextView = findViewById(resId)
        nativeAd!!.bindTitle(view)
        view.visibility = VISIBLE
        if (unifiedAdView != null) {
            // AdMob reads each asset view from the wrapper, so the headline is registered there
            // too.
            unifiedAdView!!.setHeadlineView(view)
        }
        return view
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setGesture(container: ViewGroup) {
        // A group is wired only if it is visible and has a click listener, but its children are
        // visited either way. Groups get GestureTouchListener with 0 and leaf views get it with 1,
        // and any touch listener already set is replaced.
        if (container.hasOnClickListeners() && container.visibility == VISIBLE) {
            val gestureDetector = GestureDetector(
                context,
                TagClickListener(container)
            )
            container.setOnTouchListener(GestureTouchListener(0, gestureDetector))
        }
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            if (child is ViewGroup) {
                setGesture(child)
            } else {
                if (child.hasOnClickListeners()) {
                    if (child.visibility == VISIBLE) {
                        val gestureDetector = GestureDetector(
                            context,
                            TagClickListener(child)
                        )
                        child.setOnTouchListener(GestureTouchListener(1, gestureDetector))
                    }
                }
            }
        }
    }

    fun bindAdLayout(@IdRes resId: Int) {
        // Does nothing without an ad; otherwise the ad inflates its own content into the
        // container.
        if (nativeAd == null) return
        val container: FrameLayout = findViewById(resId)
        container.visibility = VISIBLE
        nativeAd?.inflateInto(context, container)
    }

    fun bindCallToAction(@IdRes resId: Int): View {
        val view = findViewById<View>(resId)
        nativeAd!!.bindCallToAction(view)
        view.visibility = VISIBLE
        if (unifiedAdView != null) {
            unifiedAdView!!.callToActionView = view
        }
        return view
    }

    fun bindBody(@IdRes resId: Int): View {
        val view = findViewById<TextView>(resId)
        nativeAd!!.bindBody(view)
        view.visibility = VISIBLE
        if (unifiedAdView != null) {
            unifiedAdView!!.bodyView = view
        }
        return view
    }

    fun bindIcon(@IdRes resId: Int): View {
        val view = findViewById<ImageView>(resId)
        view.visibility = VISIBLE
        nativeAd!!.bindIcon(view)
        // Unlike the other bind methods, this one hands the view to the wrapper only for an
        // AdmobNativeAd.
        if (nativeAd is AdmobNativeAd && unifiedAdView != null) {
            unifiedAdView!!.iconView = view
        }
        return view
    }

    fun bindMedia(@IdRes resId: Int, fbMediaId: Int): View {
        @SuppressLint("CutPasteId") val img: ImageView = findViewById(resId)
        var fbMediaView: MediaView? = null
        // An id of zero or less skips the Facebook media view lookup, so the Facebook branch below
        // cannot be taken.
        if (fbMediaId > 0) {
            fbMediaView = findViewById<View>(fbMediaId) as MediaView
        }
        // Facebook: the resized MediaView replaces the image, and it is given to the ad only when
        // the ad's nativeAd is non-null.
        return if (nativeAd is FacebookNativeAd && fbMediaView != null) {
            val mediaView = fixAspectRatio(fbMediaView)
            mediaView.visibility = VISIBLE
            img.visibility = GONE
            val fbNative = nativeAd as FacebookNativeAd
            if (fbNative.nativeAd != null) {
                fbNative.mediaView = mediaView
            }
            mediaView
        } else if (nativeAd is AdmobNativeAd) {
            fixAspectRatio(img)
            val parent: ViewGroup = img.parent as ViewGroup
            // An AdMob MediaView already beside the image is reused, so binding again does not add
            // a second one; a new one takes the image's layout params and is appended to the
            // parent.
            var admobMediaView = parent.children.firstOrNull {
                it is com.google.android.gms.ads.formats.MediaView
            } as com.google.android.gms.ads.formats.MediaView?
            if (admobMediaView == null) {
                admobMediaView = com.google.android.gms.ads.formats.MediaView(context).apply {
                    layoutParams = img.layoutParams
                    visibility = VISIBLE
                }
                parent.addView(admobMediaView)

                if (fbMediaView != null) {
                    fbMediaView.visibility = GONE
                }
            }
            if (unifiedAdView != null) {
                val admobNative = nativeAd as AdmobNativeAd
                unifiedAdView!!.setMediaView(admobMediaView)
                unifiedAdView!!.mediaView.setMediaContent(admobNative.nativeAd?.mediaContent)
                unifiedAdView!!.mediaView.visibility = VISIBLE
            }
            admobMediaView
        } else {
            // Any other ad, or a Facebook ad with no media view, draws its cover into the plain
            // image.
            nativeAd!!.bindCoverImage(img)
            img
        }
    }

    fun registerAdView() {
        if (nativeAd == null) return
        // AdMob registers against the UnifiedNativeAdView that setAd placed at index 0; other ads
        // register against this layout, and registerClickableViews splits the same way.
        if (nativeAd is AdmobNativeAd) {
            nativeAd!!.registerView(getChildAt(0))
        } else {
            nativeAd!!.registerView(this)
        }
    }

    fun registerClickableViews(viewList: List<View>) {
        if (nativeAd == null) return
        if (nativeAd is AdmobNativeAd) {
            (nativeAd!!).registerClickableViews(getChildAt(0), viewList)
        } else {
            (nativeAd!!).registerClickableViews(this, viewList)
        }
    }

    // Fits the view to a 1.91:1 box; if its size is not known yet, retries after the next layout.
    private fun <T : View?> fixAspectRatio(view: T): T {
        var w = imageWidth
        var h = view!!.height
        var done = false
        if (w <= 0) {
            w = view.width
        }
        if (w > 0 && h > 0) {
            done = true
            // With a 382x300 box the height becomes 382/1.91 = 200. With 1000x300, the computed
            // 523 is too tall, so the width shrinks to 300*1.91 = 573 and the height stays 300.
            val realHeight = (w / 1.91f).toInt()
            if (realHeight > h) {
                w = (h * 1.91).toInt()
            } else {
                h = realHeight
            }
            val lp = view.layoutParams
            if (lp != null) {
                lp.width = w
                lp.height = h
                view.requestLayout()
            }
        }
        // The size is still 0 before the first layout, so the method reruns after the view's next
        // layout and this layout is relaid out.
        if (!done) {
            view.doOnNextLayout {
                fixAspectRatio(view)
                requestLayout()
            }
        }
        return view
    }

    fun enableGestures() {
        setGesture(this)
    }

    fun setAd(ad: BaseNativeAd) {
        this.nativeAd = ad
        if (ad is AdmobNativeAd) {
            var createdAdView: UnifiedNativeAdView? = null
            unifiedAdView = null
            // An existing wrapper is reused, so setAd can run more than once without nesting
            // wrappers.
            val firstChild = getChildAt(0)
            if (firstChild is UnifiedNativeAdView) {
                unifiedAdView = firstChild
            } else {
                createdAdView = UnifiedNativeAdView(context)
                unifiedAdView = createdAdView
                addView(createdAdView, 0, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            if (createdAdView != null) {
                // Everything after the new wrapper moves into it: children [A, B] become [U, A,
                // B], and then U holds A and B.
                val moveCount = childCount - 1
                if (moveCount > 0) {
                    moveChildren(this, createdAdView, 1, moveCount)
                }
            }
        } else {
            // Undoes the AdMob wrapping: the wrapper's children are appended here after it, then
            // the wrapper is removed, so [U(A, B)] ends as [A, B].
            val firstChild = getChildAt(0)
            if (firstChild is UnifiedNativeAdView) {
                moveChildren(firstChild, this, 0, firstChild.childCount)
                removeView(firstChild)
            }
        }
    }

    fun setImageWidth(w: Int) {
        imageWidth = w
    }

    private fun moveChildren(from: ViewGroup, to: ViewGroup, offset: Int, len: Int) {
        val movedViews = ArrayList<View>()

        // Removing from the highest index down keeps the remaining indices valid, and each view
        // leaves its old parent before addView. For offset 1 and len 2 on [U, A, B], the loop
        // collects [B, A], and the reversed loop adds A then B, keeping the order.
        for (i in offset + len - 1 downTo offset) {
            movedViews.add(from.getChildAt(i))
            from.removeViewAt(i)
        }

        for (i in movedViews.indices.reversed()) {
            to.addView(movedViews[i])
        }
    }

    internal class TagClickListener(private val view: View) : GestureDetector.SimpleOnGestureListener() {
        /**
         * On a confirmed single tap, a String tag is logged as an analytics event only when the
         * MainConfig flag is on; the tap then goes to the default handling.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val tag = view.tag
            if (tag != null) {
                val tagText = tag.toString()
                if (MainConfig.getInstance()
                        .getBoolean("abc", false) && tag is String
                ) {
                    AnalyticsManager.getInstance().logEventWithParam("tac", "view", tagText)
                }
            }
            return super.onSingleTapConfirmed(e)
        }
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
