package com.jaltalin.linkus.libs.e.logging;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b.e.a.b_2;
import b.e.a.c_2;

//日志过滤
public class FilteredLogger implements c_2 {
    @NonNull  private final b_2 logger;

    public FilteredLogger(String folder) {
        TimestampedLogPrinter.Builder builder = TimestampedLogPrinter.newBuilder();
        builder.setFolder(folder);
        logger = builder.build();
    }

    @Override
    public void a(int logLevel, @Nullable String tag, @NonNull String message) {
        // Only levels above INFO (WARN, ERROR, ASSERT) reach the file. The filtering happens here
        // because the level check below accepts everything.
        if (logLevel > Log.INFO) {
            logger.a(logLevel, tag, message);
        }
    }

    @Override
    public boolean a(int logLevel, @Nullable String tag) {
        return true;
    }
}
