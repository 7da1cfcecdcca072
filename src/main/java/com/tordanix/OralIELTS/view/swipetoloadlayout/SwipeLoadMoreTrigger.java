/*
 * One no-argument method, onLoadMore, for an implementing class to provide.
 */
package com.tordanix.OralIELTS.view.swipetoloadlayout;

public interface SwipeLoadMoreTrigger {

    void onLoadMore();
}
