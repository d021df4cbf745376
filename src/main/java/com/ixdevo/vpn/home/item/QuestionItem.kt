package com.ixdevo.vpn.home.item

import android.widget.ImageView
import androidx.annotation.Keep
import com.free.vpn.unblock.proxy.supervpn.R
import ext.app.main.common.util.ItemHelperFactory
import app.tree.QuestionItemData
import ext.app.main.widget.tree.recycler.base.PingBatcher
import ext.app.main.widget.tree.recycler.item.ApiResult
import ext.app.main.widget.tree.recycler.item.ResultForwarder

@Keep
class QuestionItem() :
    ApiResult<QuestionItemData>() {
    override fun getLayoutId(): Int {
        return R.layout.layout_item_question
    }

    /**
     * Throws if data is null. The child items are built from data.answer.
     */
    public override fun initChildList(data: QuestionItemData?): MutableList<ResultForwarder<Any>> {
        return ItemHelperFactory.createItems(data!!.answer, this)
    }

    /**
     * The arrow image is set straight on the holder's view, so it changes without waiting for a
     * rebind.
     */
    override fun onExpand(holder: PingBatcher?) {
        super.onExpand(holder)
        arrowRotate(holder, true)
    }

    override fun onCollapse(holder: PingBatcher?) {
        super.onCollapse(holder)
        arrowRotate(holder, false)
    }

    override fun onBindViewHolder(viewHolder: PingBatcher) {
        viewHolder.setText(R.id.tv_question, data.title)
        // The arrow follows isExpand, while the divider follows data.expanded. The divider is
        // hidden only while data.expanded is true.
        if (isExpand) {
            viewHolder.setImageResource(R.id.img_question_arrow, R.drawable.arrow_down)
        } else {
            viewHolder.setImageResource(R.id.img_question_arrow, R.drawable.arrow_right)
        }
        if (data.expanded) {
            viewHolder.setVisible(R.id.view_line, false)
        } else {
            viewHolder.setVisible(R.id.view_line, true)
        }
    }

    private fun arrowRotate(holder: PingBatcher?, toDown: Boolean) {
        // With a null holder the arrow is left unchanged.
        val img: ImageView? = holder?.getView(R.id.img_question_arrow) as ImageView?
        if (toDown) {
            img?.setImageResource(R.drawable.arrow_down)
        } else {
            img?.setImageResource(R.drawable.arrow_right)
        }
    }
}
