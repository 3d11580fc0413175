package com.jaltalin.linkus.libs.e.logging;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.orhanobut.logger.AndroidLogAdapter;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * The app's logging facade: static, printf-style methods ({@code info("size=%d", n)}) over the
 * orhanobut logger and the printers of this package.
 * <p>
 * {@link #init(boolean, String)} installs a logcat adapter with a {@link PrettyLogPrinter} (debug
 * builds only) and a {@link FilteredLogger} that appends WARN and above to {@code <dir>/app.log}.
 * Levels: {@code debug/d/print} DEBUG; {@code info/i/log/logf/infoFormat/logFormat/printf} INFO;
 * {@code warn} WARN; {@code error/e/logException} ERROR. {@code logcat} writes to logcat directly.
 * The message is formatted only when arguments are given; a format that does not fit its arguments
 * is logged as the raw message followed by the arguments.
 */
public final class Logger {

    private static final String LOGCAT_TAG = "LINKUS";

    private Logger() {
    }

    /** Replaces the installed adapters: logcat when {@code debug}, and the file under {@code logDir}. */
    public static void init(boolean debug, String logDir) {
        com.orhanobut.logger.Logger.clearLogAdapters();
        if (debug) {
            com.orhanobut.logger.Logger.addLogAdapter(new AndroidLogAdapter(
                    PrettyLogPrinter.newBuilder().setShowThreadInfo(false).setTag(LOGCAT_TAG).build()));
        }
        com.orhanobut.logger.Logger.addLogAdapter(new FilteredLogger(logDir));
    }

    public static void debug(String message, Object... args) {
        write(Log.DEBUG, null, message, args);
    }

    public static void d(String message, Object... args) {
        write(Log.DEBUG, null, message, args);
    }

    public static void print(String message, Object... args) {
        write(Log.DEBUG, null, message, args);
    }

    public static void logcat(String message, Object... args) {
        Log.d(LOGCAT_TAG, format(message, args));
    }

    public static void info(String message, Object... args) {
        write(Log.INFO, null, message, args);
    }

    public static void i(String message, Object... args) {
        write(Log.INFO, null, message, args);
    }

    public static void log(String message, Object... args) {
        write(Log.INFO, null, message, args);
    }

    public static void logf(String message, Object... args) {
        write(Log.INFO, null, message, args);
    }

    public static void infoFormat(String message, Object... args) {
        write(Log.INFO, null, message, args);
    }

    public static void logFormat(String message, Object... args) {
        write(Log.INFO, null, message, args);
    }

    public static void printf(String message, Object... args) {
        write(Log.INFO, null, message, args);
    }

    public static void warn(String message, Object... args) {
        write(Log.WARN, null, message, args);
    }

    public static void error(String message, Object... args) {
        write(Log.ERROR, null, message, args);
    }

    /** {@code error("msg", e)}: the message and the throwable's stack trace. */
    public static void error(String message, Throwable throwable) {
        write(Log.ERROR, throwable, message);
    }

    public static void error(Throwable throwable, String message, Object... args) {
        write(Log.ERROR, throwable, message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        write(Log.ERROR, throwable, message, args);
    }

    public static void logException(Throwable throwable, String message) {
        write(Log.ERROR, throwable, message);
    }

    /** Throws a NullPointerException for null, as the printers expect of their arguments. */
    public static <T> T checkNotNull(@Nullable T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    public static boolean isEmpty(@Nullable CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean equals(@Nullable CharSequence a, @Nullable CharSequence b) {
        return TextUtils.equals(a, b);
    }

    private static void write(int priority, @Nullable Throwable throwable, String message, Object... args) {
        com.orhanobut.logger.Logger.log(priority, null, format(message, args), throwable);
    }

    private static String format(String message, Object... args) {
        if (message == null || args == null || args.length == 0) {
            return message;
        }
        try {
            return String.format(message, args);
        } catch (IllegalFormatException e) {
            return message + " " + Arrays.deepToString(args);
        }
    }
}
