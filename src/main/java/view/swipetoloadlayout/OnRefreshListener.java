/*
 * Single-method callback that a caller implements to refresh its content.
 */
package view.swipetoloadlayout;

/**
 * 下拉刷新
 */
public interface OnRefreshListener {
    void onRefresh();
}
