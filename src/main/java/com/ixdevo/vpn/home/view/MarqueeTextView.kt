/*
 * The init block makes the view single-line with marquee ellipsizing, repeating without end (-1),
 * and focusable. isFocused always returns true because a TextView runs its marquee only while it
 * reports focus, so the text scrolls without taking real focus.
 */
package com.ixdevo.vpn.home.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The main screen's marquee line: one line that scrolls on its own, as a focused marquee does.
 */
class MarqueeTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
        isFocusable = true
        isFocusableInTouchMode = true
    }

    override fun isFocused(): Boolean = true
}
