/*
 * createItems walks the list once and reads each object's TreeItemClass annotation. It builds the
 * named row class by reflection through its no-argument constructor. The parent group is set
 * before the data, which matters because ExpandableItem.setData builds its children at once.
 */
package com.ixdevo.vpn.location.view.treerecyclerview.factory;

import com.ixdevo.vpn.location.view.treerecyclerview.annotation.TreeItemClass;
import com.ixdevo.vpn.location.view.treerecyclerview.item.BaseItem;
import com.ixdevo.vpn.location.view.treerecyclerview.item.ExpandableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns data objects into tree rows: each object's class names its row class in @TreeItemClass.
 */
public final class ItemHelperFactory {

    /** A null list gives an empty list; objects whose class has no annotation are skipped. */
    @SuppressWarnings("unchecked")
    public static List<BaseItem<Object>> createItems(List<?> list, ExpandableItem<?> parent) {
        List<BaseItem<Object>> items = new ArrayList<>();
        if (list == null) {
            return items;
        }
        for (Object data : list) {
            // A null element in the list throws NullPointerException here.
            TreeItemClass annotation = data.getClass().getAnnotation(TreeItemClass.class);
            if (annotation == null) {
                continue;
            }
            BaseItem<Object> item;
            try {
                // If the row class's no-argument constructor is missing, inaccessible or throws,
                // the whole call stops with IllegalStateException and no list is returned.
                item = (BaseItem<Object>) annotation.iClass().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            item.setParentItem(parent);
            item.setData(data);
            items.add(item);
        }
        return items;
    }
}
