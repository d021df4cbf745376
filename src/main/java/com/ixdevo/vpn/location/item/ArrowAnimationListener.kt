/*
 * Wraps a no-argument lambda as an Animation.AnimationListener and runs it only when the animation
 * ends; start and repeat events do nothing.
 */
package com.ixdevo.vpn.location.item

import android.view.animation.Animation

class ArrowAnimationListener(private val action: () -> Unit) : Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation?) {
        action()
    }

    override fun onAnimationStart(animation: Animation?) {
    }


    override fun onAnimationRepeat(animation: Animation?) {
    }
}
