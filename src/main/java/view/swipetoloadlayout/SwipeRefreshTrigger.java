/*
 * Trigger interface with one hook for refresh views to implement.
 */
package view.swipetoloadlayout;

/**
 * 下拉刷新
 */
public interface SwipeRefreshTrigger {

    void onRefresh();

}
