/*
 * A LogAdapter that forwards only levels above Log.INFO (WARN, ERROR and ASSERT) to a
 * TimestampedLogPrinter writing into the given folder. isLoggable accepts everything, so the
 * filtering happens only in log.
 */
package com.jaltalin.linkus.libs.e.logging;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.LogAdapter;

//日志过滤
public class FilteredLogger implements LogAdapter {
    @NonNull  private final FormatStrategy logger;

    public FilteredLogger(String folder) {
        TimestampedLogPrinter.Builder builder = TimestampedLogPrinter.newBuilder();
        builder.setFolder(folder);
        logger = builder.build();
    }

    @Override
    public void log(int logLevel, @Nullable String tag, @NonNull String message) {
        if (logLevel > Log.INFO) {
            logger.log(logLevel, tag, message);
        }
    }

    @Override
    public boolean isLoggable(int logLevel, @Nullable String tag) {
        return true;
    }
}
