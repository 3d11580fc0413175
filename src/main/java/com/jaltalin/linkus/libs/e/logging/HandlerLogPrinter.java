/*
 * Hands each log line to a Handler as a Message whose what is the level and whose obj is the text.
 * The output is then produced on the handler's looper thread, for example by a FileLogHandler.
 */
package com.jaltalin.linkus.libs.e.logging;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.logger.LogStrategy;

/**
 使用{@link Handler}异步打印log
 */
public class HandlerLogPrinter implements LogStrategy {
    @NonNull   private final Handler handler;

    public HandlerLogPrinter(@NonNull Handler handler) {
        Logger.checkNotNull(handler);  //确保非空
        this.handler = handler;
    }

    @Override
    public void log(int logLevel, @Nullable String tag, @NonNull String message) {
        Logger.checkNotNull(message);

        handler.sendMessage(handler.obtainMessage(logLevel, message));
    }
}
