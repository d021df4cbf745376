/*
 * Builds a card-style button by inflating layout_scaled_button into itself and keeping the price,
 * period and hot-badge views. The size and margin fields are computed once with dip2px at
 * construction.
 */
package com.ixdevo.vpn.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.free.vpn.unblock.proxy.supervpn.R
import app.util.dip2px

class ScaleButton @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : ConstraintLayout(context, attributeSet) {

    private val tvPrice: TextView
    private val tvPeriod: TextView
    /**
     * Public so callers can show the badge, which init hides.
     */
    @JvmField
    var hotImage: ImageView

    private val normalWidth = context.dip2px(92f)
    private val normalHeight = context.dip2px(108f)

    private val selectWidth = context.dip2px(118f)
    private val selectHeight = context.dip2px(130f)

    private val hotTopMargin = context.dip2px(72f)
    private val hotStartMargin = context.dip2px(19f)
    private val hotWidth = context.dip2px(92f)
    private val hotHeight = context.dip2px(24f)

    init {
        // inflate 视图
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_scaled_button, this, false)

        tvPrice = view.findViewById<TextView>(R.id.tv_price)
        tvPeriod = view.findViewById<TextView>(R.id.tv_period)
        hotImage = view.findViewById<ImageView>(R.id.img_hot)

        // inflate was called with attachToRoot false, so the view only becomes a child here; the
        // lookups above work on the detached view.
        addView(view)

        hotImage.visibility = View.GONE
        // Set after super, so it replaces any background given in XML.
        background = context.getDrawable(R.drawable.btn_f3f3f3_r8)
    }
}
