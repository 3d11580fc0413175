package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Bugly's crash reporting (com.tencent.bugly:crashreport). The real service uploads
 * reports to its own servers and loads a native crash handler; here a report is written to the log
 * with the extra data the app's callback adds, and nothing is sent anywhere.
 */
public class CrashReport {

    private static final String TAG = "CrashReport";
    private static UserStrategy strategy;

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy userStrategy) {
        strategy = userStrategy;
        Log.i(TAG, "crash reporting ready for " + appId);
    }

    public static void postCatchedException(Throwable throwable) {
        StringBuilder report = new StringBuilder(Log.getStackTraceString(throwable));
        CrashHandleCallback callback = strategy == null ? null : strategy.callback;
        if (callback != null) {
            Map<String, String> extras = callback.onCrashHandleStart(0, throwable.getClass().getName(),
                    String.valueOf(throwable.getMessage()), report.toString());
            if (extras != null) {
                report.append('\n').append(extras);
            }
        }
        Log.e(TAG, report.toString());
    }

    public static class UserStrategy {
        private CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }
}
