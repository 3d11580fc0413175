package com.warkiz.tickseekbar;

/**
 * Stand-in for TickSeekBar's {@code SeekParams}: the state handed to {@code onSeeking}.
 */
public class SeekParams {
    public final TickSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;
    /** The tick the thumb is on. */
    public int thumbPosition;
    /** The text of that tick, or null. */
    public String tickText;

    SeekParams(TickSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
