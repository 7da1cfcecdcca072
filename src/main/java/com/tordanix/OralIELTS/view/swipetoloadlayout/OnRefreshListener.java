/*
 * Single no-argument callback, onRefresh, for implementers to supply.
 */
package com.tordanix.OralIELTS.view.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
