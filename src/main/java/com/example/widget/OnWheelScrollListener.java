package com.example.widget;

/**
 * Interface definition for a callback to be invoked when scrolling.
 */
public interface OnWheelScrollListener {
    /**
     * Scrolling has started
     * @param wheel the wheel view whose scrolling started
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Scrolling has finished
     * @param wheel the wheel view whose scrolling finished
     */
    void onScrollingFinished(WheelView wheel);
}
