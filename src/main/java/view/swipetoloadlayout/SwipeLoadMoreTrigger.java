/*
 * Trigger interface with one hook for load-more views to implement.
 */
package view.swipetoloadlayout;

/**
 * 上拉加载更多
 */
public interface SwipeLoadMoreTrigger {
    void onLoadMore();
}
