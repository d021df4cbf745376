/*
 * Plain constants with no fields or methods. Their declaration order fixes the ordinals: EMPTY is
 * 0 and LOAD_OVER is 6.
 */
package com.ixdevo.vpn.location.view.treerecyclerview.adpater.wrapper;

/**
 * Seven load states for the list wrapper. SUCCESS is marked deprecated.
 */
public enum LoadingWrapperType {
        EMPTY, REFRESH_OVER, @Deprecated SUCCESS,
        LOADING, LOAD_MORE, LOAD_ERROR,
        LOAD_OVER
    }
