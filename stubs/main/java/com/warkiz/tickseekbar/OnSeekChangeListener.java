package com.warkiz.tickseekbar;

/**
 * Stand-in for TickSeekBar's {@code OnSeekChangeListener}.
 */
public interface OnSeekChangeListener {

    /** The progress changed, by touch or by {@code setProgress}. */
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(TickSeekBar seekBar);

    void onStopTrackingTouch(TickSeekBar seekBar);
}
