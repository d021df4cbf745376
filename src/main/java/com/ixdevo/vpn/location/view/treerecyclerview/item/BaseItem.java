/*
 * Subclasses supply a layout id, which the adapter also uses as the view type, and a bind step.
 * The base only stores the data, the parent group and the ItemManager. ItemManager.isUnder follows
 * the parent links upward until it reaches null. The factory does not set the manager; ItemManager
 * sets it on each row it lists, and ExpandableItem needs it to expand or collapse.
 */
package com.ixdevo.vpn.location.view.treerecyclerview.item;

import com.ixdevo.vpn.location.view.treerecyclerview.base.ItemViewHolder;
import com.ixdevo.vpn.location.view.treerecyclerview.manager.ItemManager;

/**
 * One row of the tree list, showing its data object with the layout it names. Rows are made by
 * ItemHelperFactory from the data class's TreeItemClass annotation, so subclasses keep a no-argument
 * constructor.
 */
public abstract class BaseItem<D> {
    private D data;
    private ExpandableItem<?> parentItem;
    private ItemManager itemManager;

    public abstract int getLayoutId();

    public abstract void onBindViewHolder(ItemViewHolder holder);

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public ExpandableItem<?> getParentItem() {
        return parentItem;
    }

    public void setParentItem(ExpandableItem<?> parentItem) {
        this.parentItem = parentItem;
    }

    public ItemManager getItemManager() {
        return itemManager;
    }

    public void setItemManager(ItemManager itemManager) {
        this.itemManager = itemManager;
    }
}
