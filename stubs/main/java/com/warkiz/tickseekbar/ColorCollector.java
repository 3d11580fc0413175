package com.warkiz.tickseekbar;

/**
 * Stand-in for TickSeekBar's {@code ColorCollector}: fills in the colour of each track section (between
 * two ticks) and returns true to use them.
 */
public interface ColorCollector {
    boolean collectSectionTrackColor(int[] colorIntArr);
}
