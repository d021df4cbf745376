/*
 * The expand flag only records state; ItemManager sets it and reads it to decide which rows are
 * shown. child is rebuilt on every setData. New data set while expanded therefore changes what the
 * next expand inserts, but not the rows already on screen.
 */
package com.ixdevo.vpn.location.view.treerecyclerview.item;

import com.ixdevo.vpn.location.view.treerecyclerview.base.ItemViewHolder;

import java.util.List;

/**
 * A row with child rows under it. The children are built from the data by initChildList when the
 * data is set; onExpand shows them below this row and onCollapse hides them.
 */
public abstract class ExpandableItem<D> extends BaseItem<D> {
    private boolean expand;
    private List<BaseItem<Object>> child;

    protected abstract List<BaseItem<Object>> initChildList(D data);

    @Override
    public void setData(D data) {
        super.setData(data);
        child = initChildList(data);
    }

    public List<BaseItem<Object>> getChild() {
        return child;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void onExpand(ItemViewHolder holder) {
        // Relies on the item manager that ItemManager sets when it lists the row; on a row never
        // listed, getItemManager() returns null.
        getItemManager().expand(this);
    }

    public void onCollapse(ItemViewHolder holder) {
        getItemManager().collapse(this);
    }
}
