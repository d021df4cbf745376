/*
 * TextView that, in every constructor, aligns text to the view's start edge and takes the text
 * direction from the locale.
 */
package com.ixdevo.vpn.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class RtlTextView : TextView {

    constructor(context: Context) : super(context) {
        applyRtlLayout()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        applyRtlLayout()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        applyRtlLayout()
    }

    /**
     * Called after super has read the layout attributes, so XML values for textAlignment or
     * textDirection are overwritten here.
     */
    fun applyRtlLayout() {
        textAlignment = TEXT_ALIGNMENT_VIEW_START
        textDirection = TEXT_DIRECTION_LOCALE
    }

}
