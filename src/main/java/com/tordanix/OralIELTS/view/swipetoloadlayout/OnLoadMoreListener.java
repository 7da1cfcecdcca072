/*
 * Single no-argument callback, onLoadMore, for implementers to supply.
 */
package com.tordanix.OralIELTS.view.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
