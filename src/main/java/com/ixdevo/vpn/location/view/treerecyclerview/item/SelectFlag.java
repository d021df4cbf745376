/*
 * Two plain constants with no data; their ordinals, 0 and 1, follow the declaration order.
 */
package com.ixdevo.vpn.location.view.treerecyclerview.item;

/**
 * Choice modes for a selectable group: one child or several.
 */
public enum SelectFlag {
        SINGLE_CHOICE, MULTIPLE_CHOICE
    }
