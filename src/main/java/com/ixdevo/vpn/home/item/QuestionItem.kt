/*
 * Builds an expandable question row. The factory turns the question's answers into child items
 * under this one, and an arrow icon shows whether the row is open. Expand and collapse swap the
 * arrow at once on the visible holder. onBindViewHolder sets the arrow again from isExpand
 * whenever the row is rebound.
 */
package com.ixdevo.vpn.home.item

import android.widget.ImageView
import androidx.annotation.Keep
import com.free.vpn.unblock.proxy.supervpn.R
import com.ixdevo.vpn.location.view.treerecyclerview.factory.ItemHelperFactory
import app.tree.QuestionItemData
import com.ixdevo.vpn.location.view.treerecyclerview.base.ItemViewHolder
import com.ixdevo.vpn.location.view.treerecyclerview.item.BaseItem
import com.ixdevo.vpn.location.view.treerecyclerview.item.ExpandableItem

@Keep
class QuestionItem() :
    ExpandableItem<QuestionItemData>() {
    override fun getLayoutId(): Int {
        return R.layout.layout_item_question
    }

    public override fun initChildList(data: QuestionItemData?): MutableList<BaseItem<Any>> {
        // data must not be null here: a null question throws rather than yielding an empty child
        // list.
        return ItemHelperFactory.createItems(data!!.answers, this)
    }

    override fun onExpand(holder: ItemViewHolder?) {
        // super runs first, so the base class's own expand or collapse handling happens before the
        // arrow changes.
        super.onExpand(holder)
        arrowRotate(holder, true)
    }

    override fun onCollapse(holder: ItemViewHolder?) {
        super.onCollapse(holder)
        arrowRotate(holder, false)
    }

    override fun onBindViewHolder(viewHolder: ItemViewHolder) {
        viewHolder.setText(R.id.tv_question, data.title)
        if (isExpand) {
            viewHolder.setImageResource(R.id.img_question_arrow, R.drawable.arrow_down)
        } else {
            viewHolder.setImageResource(R.id.img_question_arrow, R.drawable.arrow_right)
        }
        // The divider under the row follows data.expanded, the data's own flag, rather than
        // isExpand. It is hidden when the flag is true and shown otherwise.
        if (data.expanded) {
            viewHolder.setVisible(R.id.view_line, false)
        } else {
            viewHolder.setVisible(R.id.view_line, true)
        }
    }

    private fun arrowRotate(holder: ItemViewHolder?, toDown: Boolean) {
        // A null holder or a missing view leaves nothing to change.
        val img: ImageView? = holder?.getView(R.id.img_question_arrow) as ImageView?
        if (toDown) {
            img?.setImageResource(R.drawable.arrow_down)
        } else {
            img?.setImageResource(R.drawable.arrow_right)
        }
    }
}
