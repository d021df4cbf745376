/*
 * Binds one country row of an expandable location tree, showing its name, flag, tag badges,
 * latency text and expand arrow. Expanding and collapsing first rotate the arrow, and only the
 * animation's end listener calls the base expand or collapse. A country that is not special but
 * has a non-null onlyOneCity gets no arrow, no animation and no children, and the same test
 * appears in onBindViewHolder, the expand handlers and initChildList. The static flags
 * CityItem.isCurrentPro and CityItem.isShowingSpeed decide the badges and the speed text.
 */
package com.ixdevo.vpn.location.item

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.annotation.Keep
import app.config2.MainConfig
import app.server.config.ServerConfig
import com.ixdevo.vpn.location.view.treerecyclerview.base.ItemViewHolder
import com.ixdevo.vpn.location.view.treerecyclerview.factory.ItemHelperFactory
import com.ixdevo.vpn.location.view.treerecyclerview.item.BaseItem
import com.ixdevo.vpn.location.view.treerecyclerview.item.ExpandableItem
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.base.SuperVpn

@Keep
class CountryItem : ExpandableItem<ContinentMode.CountryMode>() {
    override fun getLayoutId(): Int {
        return R.layout.layout_item_country
    }

    override fun onBindViewHolder(viewHolder: ItemViewHolder) {
        // The adapter's context is preferred, and the app context is the fallback when it is null.
        val context = itemManager.adapter.context ?: SuperVpn.getAppContext()
        viewHolder.setText(R.id.tv_name, ServerConfig.getCountryName(context, data.countryCode))
        // All three badges are reset before the checks below, so a reused view keeps none from an
        // earlier row; of the three, only vip and limit can be turned back on.
        viewHolder.setVisible(R.id.img_tag_vip, false)
        viewHolder.setVisible(R.id.img_tag_limit, false)
        viewHolder.setVisible(R.id.img_tag_free, false)
        if (!data.isSpecial) {
            // In this mode every non-special country shows the vip badge whatever its tags are.
            if (CityItem.isCurrentPro) {
                viewHolder.setVisible(R.id.img_tag_vip, true)
            } else {
                val tags = data.tags
                if (tags != null) {
                    // For example, tags containing "premium" and "limit" show both badges, while
                    // tags with only "limit" show just the limit badge.
                    if (tags.contains("premium") && tags.contains("limit")) {
                        viewHolder.setVisible(R.id.img_tag_vip, true)
                        viewHolder.setVisible(R.id.img_tag_limit, true)
                    } else if (tags.contains("premium")) {
                        viewHolder.setVisible(R.id.img_tag_vip, true)
                    } else if (tags.contains("limit")) {
                        viewHolder.setVisible(R.id.img_tag_limit, true)
                    } else if (tags.contains("free")) {
                    }
                }
            }
        }
        // The SMART entry gets a fixed icon, no arrow and blank speed text, and it never reaches
        // the speed block.
        if (data.countryCode == "SMART") {
            viewHolder.getImageView(R.id.img_icon).setImageResource(R.mipmap.ic_smart_server)
            viewHolder.setVisible(R.id.img_arrow, false)
            viewHolder.setText(R.id.tv_speed, "")
        } else {
            viewHolder.setImageResource(R.id.img_icon, ServerConfig.getFlagResId(data.countryCode))
            if (data.isSpecial || data.onlyOneCity == null) {
                viewHolder.setVisible(R.id.img_arrow, true)
                // The arrow image follows isExpand, so a rebind shows the same orientation the
                // rotation ended on.
                if (isExpand) viewHolder.setImageResource(R.id.img_arrow, R.drawable.arrow_down) else viewHolder.setImageResource(R.id.img_arrow, R.drawable.arrow_right)
            } else {
                viewHolder.setVisible(R.id.img_arrow, false)
            }
            if (CityItem.isShowingSpeed) {
                // 9999 shows no speed, 5000 is shown as slow
                if (data.speedMs == 9999) {
                    viewHolder.setText(R.id.tv_speed, "")
                } else if (data.speedMs == 5000) {
                    viewHolder.setTextWithColor(R.id.tv_speed, SuperVpn.getAppContext().getString(R.string.slow), -0x646465)
                } else {
                    // For example, speedMs 450 is not below 300 but is below 600, so it shows "450
                    // ms" in the second color, while 700 shows the slow label.
                    if (data.speedMs < 300) {
                        viewHolder.setTextWithColor(R.id.tv_speed, data.speedMs.toString() + " ms", -0xd648c8)
                    } else if (data.speedMs < 600) {
                        viewHolder.setTextWithColor(R.id.tv_speed, data.speedMs.toString() + " ms", -0x3ae1)
                    } else {
                        viewHolder.setTextWithColor(R.id.tv_speed, SuperVpn.getAppContext().getString(R.string.slow), -0x646465)
                    }
                }
            }
        }
    }

    private fun arrowRotate(view: View, toDown: Boolean, action: (() -> Unit)) {
        // the rotation direction is mirrored by the language setting
        val animation: Animation = if ((MainConfig.isSupportedLanguage && !toDown) || (!MainConfig.isSupportedLanguage && toDown)) {
            AnimationUtils.loadAnimation(SuperVpn.getAppContext(), R.anim.rotate_positive)
        } else {
            AnimationUtils.loadAnimation(SuperVpn.getAppContext(), R.anim.rotate_negative)
        }
        animation.setAnimationListener(AnimationEndListener(action))
        view.setAnimation(animation)
        view.startAnimation(animation)
    }

    override fun onExpand(holder: ItemViewHolder?) {
        // Single-city rows return here and never call super, so they do not expand.
        if (!data.isSpecial && data.onlyOneCity != null) {
            return
        }
        // The base expand runs only when the animation ends; if the holder or its arrow view is
        // null, nothing expands.
        holder?.getImageView(R.id.img_arrow)?.let { arrowRotate(it, true) { super.onExpand(holder) } }
    }

    override fun onCollapse(holder: ItemViewHolder?) {
        if (!data.isSpecial && data.onlyOneCity != null) {
            return
        }
        holder?.getImageView(R.id.img_arrow)?.let { arrowRotate(it, false) { super.onCollapse(holder) } }
    }

    @Suppress("UNCHECKED_CAST")
    override fun initChildList(data: ContinentMode.CountryMode?): MutableList<BaseItem<Any>>? {
        // A null list means no children; otherwise the children are built from cityList with this
        // item as their parent.
        return if (!data!!.isSpecial && data.onlyOneCity != null) null else {
            ItemHelperFactory.createItems(data.cityList, this)
        }
    }

    /**
     * Only the end callback does work, and it runs the deferred expand or collapse.
     */
    class AnimationEndListener(val action: (() -> Unit)) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            action()
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }

    }
}
