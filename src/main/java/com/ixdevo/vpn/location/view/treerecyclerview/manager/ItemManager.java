/*
 * items is the flat on-screen order: each row followed by its visible descendants, depth first.
 * setItems rebuilds that list from the roots and refreshes everything. expand and collapse splice
 * one group's descendants in or out and send range notifications, so only those rows change. Every
 * row addVisible reaches gets this manager, including direct children of a collapsed group. Calls
 * notify the adapter directly, so they belong on the main thread, as RecyclerView requires.
 */
package com.ixdevo.vpn.location.view.treerecyclerview.manager;

import com.ixdevo.vpn.location.view.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.ixdevo.vpn.location.view.treerecyclerview.item.BaseItem;
import com.ixdevo.vpn.location.view.treerecyclerview.item.ExpandableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows an adapter shows: the top-level items and, under each expanded group, its children.
 */
public class ItemManager {
    private final TreeRecyclerAdapter adapter;
    private final List<BaseItem<?>> items = new ArrayList<>();

    public ItemManager(TreeRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    public TreeRecyclerAdapter getAdapter() {
        return adapter;
    }

    /** Replaces every row with the given top-level items. */
    public void setItems(List<? extends BaseItem<?>> roots) {
        items.clear();
        if (roots != null) {
            for (BaseItem<?> root : roots) {
                // A root's own expand flag is respected, so a root that is already expanded
                // arrives with its children listed.
                addVisible(root, items);
            }
        }
        notifyChanged();
    }

    public void clear() {
        items.clear();
        notifyChanged();
    }

    public void notifyChanged() {
        adapter.notifyDataSetChanged();
    }

    public int size() {
        return items.size();
    }

    public BaseItem<?> getItem(int position) {
        return items.get(position);
    }

    // Adds the item and, when it is an expanded group, its visible descendants.
    private void addVisible(BaseItem<?> item, List<BaseItem<?>> out) {
        item.setItemManager(this);
        out.add(item);
        // Example: an expanded group A with children B and D, where B is a collapsed group with
        // child C, gives A, B, D. C is left out, but the child loop inside B still sets C's
        // manager.
        if (item instanceof ExpandableItem) {
            ExpandableItem<?> group = (ExpandableItem<?>) item;
            List<BaseItem<Object>> child = group.getChild();
            if (child != null) {
                for (BaseItem<Object> c : child) {
                    c.setItemManager(this);
                    if (group.isExpand()) {
                        addVisible(c, out);
                    }
                }
            }
        }
    }

    public void expand(ExpandableItem<?> group) {
        int position = items.indexOf(group);
        // A group that is not on screen (position -1) or is already expanded is left alone, so a
        // second expand cannot insert the rows twice.
        if (group.isExpand() || position < 0) {
            return;
        }
        group.setExpand(true);
        List<BaseItem<?>> shown = new ArrayList<>();
        // addVisible puts the group first and then its visible descendants, nested expanded groups
        // included; removing index 0 leaves only the rows to insert. Example: a group at 3 with
        // children X and Y puts X at 4 and Y at 5, then notifies a change at 3 and two rows
        // inserted from 4.
        addVisible(group, shown);
        shown.remove(0);
        items.addAll(position + 1, shown);
        // The group row is rebound too, so its own look can follow the new expand flag.
        adapter.notifyItemChanged(position);
        adapter.notifyItemRangeInserted(position + 1, shown.size());
    }

    public void collapse(ExpandableItem<?> group) {
        int position = items.indexOf(group);
        if (!group.isExpand() || position < 0) {
            return;
        }
        group.setExpand(false);
        // Descendants sit directly after the group, so the scan stops at the first row whose
        // parent chain does not reach it. Example: a group at 2 with rows 3 and 4 under it and an
        // unrelated row at 5 gives end 5, clears 3..4 and reports two rows removed from 3.
        int end = position + 1;
        while (end < items.size() && isUnder(items.get(end), group)) {
            end++;
        }
        // Nested expanded groups are removed with their children but keep their own expand flag,
        // so they reappear open on the next expand.
        items.subList(position + 1, end).clear();
        adapter.notifyItemChanged(position);
        adapter.notifyItemRangeRemoved(position + 1, end - position - 1);
    }

    /**
     * Walks up the parent chain and stops at the first null parent, so a row built with no parent
     * counts as top level.
     */
    private static boolean isUnder(BaseItem<?> item, ExpandableItem<?> group) {
        for (ExpandableItem<?> p = item.getParentItem(); p != null; p = p.getParentItem()) {
            if (p == group) {
                return true;
            }
        }
        return false;
    }
}
