package com.wanjian.cockroach;

import android.content.Context;
import android.os.Looper;

/**
 * Stand-in for Cockroach's {@code Cockroach}: keeps the app alive through uncaught exceptions. Every
 * uncaught exception goes to the handler; after one on the main thread the main thread enters safe
 * mode and runs its message loop again inside a catch, so later exceptions there are handed over
 * instead of ending the app. An exception thrown while drawing or while the system starts an
 * activity is also reported as a possible black screen.
 */
public final class Cockroach {

    private static ExceptionHandler handler;
    private static boolean installed;
    private static boolean safeMode;

    private Cockroach() {
    }

    public static synchronized void install(Context context, ExceptionHandler exceptionHandler) {
        handler = exceptionHandler;
        if (installed) {
            return;
        }
        installed = true;
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            handler.onUncaughtExceptionHappened(thread, throwable);
            if (thread == Looper.getMainLooper().getThread() && !safeMode) {
                checkBlackScreen(throwable);
                safeMode();
            }
        });
    }

    private static void safeMode() {
        safeMode = true;
        handler.onEnterSafeMode();
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable e) {
                checkBlackScreen(e);
                handler.onBandageExceptionHappened(e);
            }
        }
    }

    private static void checkBlackScreen(Throwable e) {
        for (StackTraceElement element : e.getStackTrace()) {
            String className = element.getClassName();
            if (className.equals("android.view.Choreographer") || className.equals("android.app.ActivityThread")
                    && element.getMethodName().startsWith("handleLaunchActivity")) {
                handler.onMayBeBlackScreen(e);
                return;
            }
        }
    }
}
