package com.ixdevo.vpn.location.view.treerecyclerview.adpater.wrapper;

/**
 * Same seven states in the same order as LoadingWrapper$Type, so ordinals line up.
 */
public enum TreeLoadWrapper$Type {
        EMPTY, REFRESH_OVER, @Deprecated SUCCESS,
        LOADING, LOAD_MORE, LOAD_ERROR,
        LOAD_OVER
    }
