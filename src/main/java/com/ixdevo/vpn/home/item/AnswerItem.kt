/*
 * Renders one answer's text as a tappable TextView inside the tree list. The first exact
 * occurrence of the app's localized contact-us phrase becomes a ContactSpan. Linkify then turns
 * web addresses, emails and phone numbers into links coloured with home_blue_text. The phrase is
 * read once per item in init from the application context, so onBindViewHolder only has to search
 * for it. LinkMovementMethod on the TextView is what lets taps reach either kind of span.
 */
package com.ixdevo.vpn.home.item

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.base.SuperVpn
import app.util.AppUtils
import app.tree.AnswerItemData
import com.ixdevo.vpn.location.view.treerecyclerview.base.ItemViewHolder
import com.ixdevo.vpn.location.view.treerecyclerview.item.BaseItem
import androidx.core.content.ContextCompat

@Keep
class AnswerItem() :
    BaseItem<AnswerItemData>() {
    /**
     * Assigned in init rather than at the declaration, so it is fixed before any bind runs.
     */
    private val contactUsText: String

    override fun getLayoutId(): Int {
        return R.layout.layout_item_answer
    }

    override fun onBindViewHolder(viewHolder: ItemViewHolder) {
        val content: String = data.text
        // Null or empty text clears the view and returns before any span or movement method is
        // set.
        if (TextUtils.isEmpty(content)) {
            viewHolder.setText(R.id.tv_content, "")
            return
        }
        val spannable: SpannableString = SpannableString(content)
        if (content.contains(contactUsText)) {
            // Both contains and indexOf are case-sensitive and take the first match. For "Please
            // contact us" with "contact us", start is 7 and the span covers 7 to 17.
            val start: Int = content.indexOf(contactUsText, 0, false)
            spannable.setSpan(ContactSpan(), start, start + contactUsText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        Linkify.addLinks(spannable, Linkify.ALL)
        try {
            // Only URLSpans are recoloured. ContactSpan is not a URLSpan, so it takes its colour
            // from updateDrawState instead. Any exception here is swallowed and the text is still
            // shown, just without the extra colour.
            val spans: Array<URLSpan> = spannable.getSpans(0, content.length, URLSpan::class.java)
            for (span in spans) {
                spannable.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(SuperVpn.context, R.color.home_blue_text)),
                    spannable.getSpanStart(span),
                    spannable.getSpanEnd(span),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
        } catch (e: Exception) {
        }
        val contentView: TextView = viewHolder.getView(R.id.tv_content) as TextView
        contentView.movementMethod = LinkMovementMethod.getInstance()
        contentView.text = spannable
    }

    inner class ContactSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            // Prefers the adapter's context and falls back to the application context when it is
            // null.
            val context: Context? = itemManager.adapter.context
            AppUtils.contactUs(if (context != null) context else SuperVpn.context)
        }

        override fun updateDrawState(ds: TextPaint) {
            // Only the colour is set, and super is not called, so the default underline of a
            // ClickableSpan is not drawn.
            ds.color = ContextCompat.getColor(SuperVpn.context, R.color.home_blue_text)
        }
    }

    init {
        contactUsText = SuperVpn.context.getString(R.string.contact_us_small)
    }
}
