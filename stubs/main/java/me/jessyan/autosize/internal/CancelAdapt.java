package me.jessyan.autosize.internal;

/**
 * Stand-in for AndroidAutoSize's {@code CancelAdapt}: marks an activity whose sizes are not adapted to
 * the screen. The stand-in adapts none, so the mark has nothing to switch off.
 */
public interface CancelAdapt {
}
