/*
 * Five no-argument callbacks, except onMove, which takes y and two flags.
 */
package com.tordanix.OralIELTS.view.swipetoloadlayout;

public interface SwipeTrigger {
    void onPrepare();

    void onMove(int y, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
