/*
 * One no-argument method, onRefresh, for an implementing class to provide.
 */
package com.tordanix.OralIELTS.view.swipetoloadlayout;

public interface SwipeRefreshTrigger {

    void onRefresh();
}
