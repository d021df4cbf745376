/*
 * Names two swipe modes: `Single` and `Multiple`.
 */
package com.ixdevo.vpn.location.view.treerecyclerview.widget.swipe;

public enum SwipeMode {
    Single, Multiple
}
