/*
 * setState picks the knob target: 1 for Connecting or Connected, 0 otherwise. The initial call
 * jumps straight there and redraws. Later calls hand the target and state to
 * ConnectSwitchAnimation, which is given the view itself. onDraw reads knobX and state on every
 * draw, so changing those public fields and invalidating the view changes the picture.
 */
package com.ixdevo.vpn.home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.proxy.core.bg.BaseService
import vpn.ui.switchanim.ConnectSwitchAnimation

/**
 * The main screen's connect switch: a track coloured by the VPN state and a knob that slides to the
 * right while connecting or connected.
 */
class ConnectSwitch(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * 0 puts the knob at the left end and 1 at the right. onDraw centres it at h/2 +
     * knobX*(width-h): with width 200 and height 80, 0 gives 40 and 1 gives 160.
     */
    @JvmField var knobX = 0f
    @JvmField var state = BaseService.State.Idle
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setState(state: BaseService.State, isInitialize: Boolean) {
        val target = if (state == BaseService.State.Connecting || state == BaseService.State.Connected) 1f else 0f
        if (isInitialize) {
            knobX = target
            this.state = state
            invalidate()
        } else {
            ConnectSwitchAnimation(this).start(target, state)
        }
    }

    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        paint.color = when (state) {
            BaseService.State.Connected -> Color.parseColor("#2E7D32")
            // Stopping shares the connecting colour; Idle and every other state get the third
            // colour.
            BaseService.State.Connecting, BaseService.State.Stopping -> Color.parseColor("#F9A825")
            else -> Color.parseColor("#9E9E9E")
        }
        canvas.drawRoundRect(0f, 0f, width.toFloat(), h, h / 2, h / 2, paint)
        paint.color = Color.WHITE
        canvas.drawCircle(h / 2 + knobX * (width - h), h / 2, h * 0.4f, paint)
        paint.textSize = h * 0.3f
        paint.textAlign = Paint.Align.CENTER
        // The text reads ON only when Connected; while connecting it still reads OFF.
        canvas.drawText(if (state == BaseService.State.Connected) "ON" else "OFF", width / 2f, h * 0.6f, paint)
    }
}
