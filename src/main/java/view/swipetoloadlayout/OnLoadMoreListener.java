/*
 * Single-method callback that a caller implements to load more items.
 */
package view.swipetoloadlayout;

/**
 * 上拉加载更多
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
