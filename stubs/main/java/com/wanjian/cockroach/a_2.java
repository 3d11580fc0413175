package com.wanjian.cockroach;

import android.content.Context;
import android.os.Looper;

/**
 * Stand-in for Cockroach's {@code Cockroach} (obfuscated {@code a_2}): keeps the app alive through
 * uncaught exceptions. Every uncaught exception goes to the handler; after one on the main thread
 * the main thread enters safe mode and runs its message loop again inside a catch, so later
 * exceptions there are handed over instead of ending the app. An exception thrown while drawing or
 * while the system starts an activity is also reported as a possible black screen.
 */
public final class a_2 {

    private static b_2 handler;
    private static boolean installed;
    private static boolean safeMode;

    private a_2() {
    }

    /** {@code install(context, handler)}. */
    public static synchronized void a(Context context, b_2 exceptionHandler) {
        handler = exceptionHandler;
        if (installed) {
            return;
        }
        installed = true;
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            handler.a(thread, throwable);
            if (thread == Looper.getMainLooper().getThread() && !safeMode) {
                checkBlackScreen(throwable);
                safeMode();
            }
        });
    }

    private static void safeMode() {
        safeMode = true;
        handler.b();
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable e) {
                checkBlackScreen(e);
                handler.c(e);
            }
        }
    }

    private static void checkBlackScreen(Throwable e) {
        for (StackTraceElement element : e.getStackTrace()) {
            String className = element.getClassName();
            if (className.equals("android.view.Choreographer") || className.equals("android.app.ActivityThread")
                    && element.getMethodName().startsWith("handleLaunchActivity")) {
                handler.d(e);
                return;
            }
        }
    }
}
