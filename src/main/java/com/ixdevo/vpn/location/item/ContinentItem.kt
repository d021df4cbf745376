/*
 * Shows a continent header row that expands and collapses, and animates its arrow image before the
 * tree changes. onExpand and onCollapse each start a rotation on img_arrow and pass the superclass
 * call to ArrowAnimationListener. Children therefore appear or disappear only after the animation
 * ends. The rotation direction flips when MainConfig.isSupportedLanguage is true.
 */
package com.ixdevo.vpn.location.item

import android.view.View
import android.view.animation.AnimationUtils
import androidx.annotation.Keep
import com.free.vpn.unblock.proxy.supervpn.R
import app.config2.MainConfig
import com.ixdevo.vpn.base.SuperVpn
import com.ixdevo.vpn.location.view.treerecyclerview.base.ItemViewHolder
import com.ixdevo.vpn.location.view.treerecyclerview.item.BaseItem
import com.ixdevo.vpn.location.view.treerecyclerview.item.ExpandableItem
import com.ixdevo.vpn.location.view.treerecyclerview.factory.ItemHelperFactory

@Keep
class ContinentItem: ExpandableItem<ContinentMode>(){

    override fun getLayoutId(): Int {
        return R.layout.layout_item_continent
    }

    override fun initChildList(data: ContinentMode?): List<BaseItem<Any>> {
        // a non-null ContinentMode carries no child list to build from
        if (data != null) {
            throw NullPointerException()
        }
        return ItemHelperFactory.createItems(null, this)
    }

    /**
     * rotate_positive is used when the effective flag is true. Expanding gives rotate_positive
     * normally and rotate_negative under a supported language, and collapsing does the opposite.
     */
    private fun arrowRotate(target: View, toDown: Boolean, action: () -> Unit) {
        val animation = if (
            if (MainConfig.isSupportedLanguage) {
                !toDown
            } else {
                toDown
            }
        ) {
            AnimationUtils.loadAnimation(SuperVpn.getAppContext(), R.anim.rotate_positive)
        } else {
            AnimationUtils.loadAnimation(SuperVpn.getAppContext(), R.anim.rotate_negative)
        }
        animation.setAnimationListener(ArrowAnimationListener(action))
        // The action does not run here; it runs from onAnimationEnd once this animation finishes.
        target.animation = animation
        target.startAnimation(animation)
    }

    override fun onBindViewHolder(viewHolder: ItemViewHolder) {
        // a ContinentMode has nothing to bind
        throw NullPointerException()
    }

    override fun onExpand(holder: ItemViewHolder?) {
        // If there is no holder or no img_arrow view, super.onExpand is never called and the item
        // stays collapsed. onCollapse follows the same rule.
        if(holder != null) {
            val imageView = holder.getImageView(R.id.img_arrow)
            if (imageView != null) {
                arrowRotate(imageView, true) {
                    super.onExpand(holder)
                }
            }
        }
    }

    override fun onCollapse(holder: ItemViewHolder?) {
        if(holder != null) {
            val imageView = holder.getImageView(R.id.img_arrow)
            if (imageView != null) {
                arrowRotate(imageView, false) {
                    super.onCollapse(holder)
                }
            }
        }
    }
}
