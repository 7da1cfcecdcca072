/*
 * Lifecycle hooks for a swipe trigger view; onMove reports offset y and two flags.
 */
package view.swipetoloadlayout;

public interface SwipeTrigger {
    void onPrepare();

    void onMove(int y, boolean isComplete, boolean automatic);//automatic 自动的

    void onRelease();

    void onComplete();

    void onReset();
}
