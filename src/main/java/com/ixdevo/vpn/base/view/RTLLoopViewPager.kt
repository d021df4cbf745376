/*
 * Subclasses RTLViewPager with its two standard constructors; the touch dispatch override passes
 * every event unchanged to the superclass.
 */
package com.ixdevo.vpn.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class RTLLoopViewPager : RTLViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)


    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }




}
