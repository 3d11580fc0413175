package com.wanjian.cockroach;

/**
 * Stand-in for Cockroach's {@code ExceptionHandler} (obfuscated {@code b_2}): what the app does with the
 * exceptions {@link a_2} catches.
 */
public abstract class b_2 {

    /** {@code onUncaughtExceptionHappened}: any thread's uncaught exception. */
    protected abstract void a(Thread thread, Throwable throwable);

    /** {@code onEnterSafeMode}: the main thread failed and now runs its loop under a catch. */
    protected abstract void b();

    /** {@code onBandageExceptionHappened}: an exception caught on the main loop in safe mode. */
    protected abstract void c(Throwable throwable);

    /** {@code onMayBeBlackScreen}: the exception broke drawing or an activity's start, so the screen may stay black. */
    protected abstract void d(Throwable throwable);
}
