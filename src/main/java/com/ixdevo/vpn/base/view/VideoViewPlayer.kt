/*
 * Adds two plain fields to VideoView. setMediaListener only stores the listener and changeState
 * only stores state; currentState starts at 0.
 */
package com.ixdevo.vpn.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView
import vpn.ui.listener.ActionMarker

/**
 * A VideoView that keeps its media listener and the code of its play state.
 */
class VideoViewPlayer(context: Context, attrs: AttributeSet?) : VideoView(context, attrs) {
    var listener: ActionMarker? = null
    var currentState = 0

    fun setMediaListener(listener: ActionMarker) {
        this.listener = listener
    }

    fun changeState(state: Int, reason: Int) {
        currentState = state
    }
}
