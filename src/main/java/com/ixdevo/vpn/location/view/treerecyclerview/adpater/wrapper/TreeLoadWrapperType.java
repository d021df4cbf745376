/*
 * Reordering either enum breaks that match; EMPTY is 0 and LOAD_OVER is 6 in both.
 */
package com.ixdevo.vpn.location.view.treerecyclerview.adpater.wrapper;

/**
 * Same seven states in the same order as LoadingWrapperType, so ordinals line up.
 */
public enum TreeLoadWrapperType {
        EMPTY, REFRESH_OVER, @Deprecated SUCCESS,
        LOADING, LOAD_MORE, LOAD_ERROR,
        LOAD_OVER
    }
