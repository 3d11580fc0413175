package com.wanjian.cockroach;

/**
 * Stand-in for Cockroach's {@code ExceptionHandler}: what the app does with the exceptions
 * {@link Cockroach} catches.
 */
public abstract class ExceptionHandler {

    /** Any thread's uncaught exception. */
    protected abstract void onUncaughtExceptionHappened(Thread thread, Throwable throwable);

    /** The main thread failed and now runs its loop under a catch. */
    protected abstract void onEnterSafeMode();

    /** An exception caught on the main loop in safe mode. */
    protected abstract void onBandageExceptionHappened(Throwable throwable);

    /** The exception broke drawing or an activity's start, so the screen may stay black. */
    protected abstract void onMayBeBlackScreen(Throwable throwable);
}
