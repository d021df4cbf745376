/*
 * Names three modes: `SHOW_ALL`, `SHOW_EXPAND` and `SHOW_DEFAULT`.
 */
package com.ixdevo.vpn.location.view.treerecyclerview.adpater;

public enum TreeRecyclerType {
    SHOW_ALL, SHOW_EXPAND, SHOW_DEFAULT
}
