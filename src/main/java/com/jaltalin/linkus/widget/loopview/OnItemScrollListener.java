package com.jaltalin.linkus.widget.loopview;

/**
 * Follows a LoopView while it turns. Scroll states are LoopView.SCROLL_STATE_IDLE, _DRAGGING and
 * _SETTLING; currentPassItem is the index of the item now under the centre line.
 */
public interface OnItemScrollListener {

    /**
     * Called when the item under the centre line changes (previousPassItem is -1 on the first
     * draw); totalScrollY is how far, in pixels, the wheel has turned from its initial position.
     */
    void onItemScrolling(LoopView loopView, int currentPassItem, int previousPassItem, int scrollState, int totalScrollY);

    /**
     * Called when the scroll state changes; it is SCROLL_STATE_IDLE once the wheel has settled.
     */
    void onItemScrollStateChanged(LoopView loopView, int currentPassItem, int oldScrollState, int scrollState);
}
