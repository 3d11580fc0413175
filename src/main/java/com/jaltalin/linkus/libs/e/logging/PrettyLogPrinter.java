/*
 * Formats a log call synchronously into lines passed to a LogStrategy, which defaults to logcat.
 * log joins the configured tag with the caller's tag and cuts oversized messages into byte chunks.
 * Each chunk is split at line separators, optionally preceded by a line naming the current thread,
 * and every resulting line becomes its own printer.log call. Instances come only from the Builder.
 */
package com.jaltalin.linkus.libs.e.logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaltalin.linkus.libs.util.TextHelper;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.LogStrategy;
import com.orhanobut.logger.LogcatLogStrategy;

// 同步格式化 打印日志，
public class PrettyLogPrinter implements FormatStrategy {
    private final boolean showThreadInfo;
    @NonNull private final LogStrategy printer;
    @Nullable private final String tag;

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    //打印单行
    private void printLine(int logLevel, @Nullable String tag, @NonNull String line) {
        Logger.checkNotNull(line);
        printer.log(logLevel, tag, line);
    }

    //多行打印
    private void printMultiline(int logLevel, @Nullable String tag, @NonNull String message) {
        Logger.checkNotNull(message);

        if (showThreadInfo) {
            printLine(logLevel, tag, "currentThread: " + Thread.currentThread().getName());
        }

        // String.split drops trailing empty strings, so trailing blank lines are not printed,
        // while an empty message still yields one empty line.
        for (String line : message.split(System.getProperty("line.separator"))) {
            printLine(logLevel, tag, line);
        }
    }

    //构造函数
    private PrettyLogPrinter(@NonNull Builder builder) {
        Logger.checkNotNull(builder);

        showThreadInfo = builder.showThreadInfo;
        printer = builder.printer;
        tag = builder.tag;
    }

    @Override
    public void log(int logLevel, @Nullable String tag, @NonNull String message) {
        Logger.checkNotNull(message);

        //处理过的 内部tag
        String newTag = buildTag(tag);
        byte[] bytes = message.getBytes();
        int length = bytes.length;
        // Messages over 4000 bytes in the default charset are cut into byte chunks of at most
        // 4000 bytes, ending on a character boundary, each printed separately.
        if (length <= 4000) {
            printMultiline(logLevel, newTag, message);
        } else {
            // 分块输出
            for (int i = 0; i < length; ) {
                // The nominal end is i plus at most 4000, adjusted by TextHelper.utf8Boundary, and
                // the next chunk starts where this one ended. For 9000 bytes the nominal ends are
                // 4000, 8000 and 9000, giving three separately decoded and printed chunks.
                int end = TextHelper.utf8Boundary(bytes, i + Math.min(length - i, 4000));
                printMultiline(logLevel, newTag, new String(bytes, i, end - i));
                i = end;
            }
        }
    }

    //构造外部tag 和内部 tag
    @Nullable
    private String buildTag(@Nullable String tag) {
        // An empty caller tag, or one equal to the configured tag, gives the configured tag alone.
        // Otherwise the two are joined, for example "PRETTY_LOGGER" and "Net" give
        // "PRETTY_LOGGER-Net".
        if (Logger.isEmpty(tag) || Logger.equals(this.tag, tag)) {
            return this.tag;
        } else {
            return this.tag + "-" + tag;
        }
    }

    //构建类
    public static class Builder {
         boolean showThreadInfo;  //打印线程信息
         String tag ;          //自定义tag
         /**
          * printer has no setter here; build fills it with a LogcatLogStrategy when it is still
          * null.
          */
         LogStrategy printer;
        private Builder() {
            showThreadInfo = true;
            tag = "PRETTY_LOGGER";
        }

        @NonNull
        public Builder setShowThreadInfo(boolean showThreadInfo) {
            this.showThreadInfo = showThreadInfo;
            return this;
        }

        @NonNull
        public Builder setTag(@Nullable String tag) {
            // A null tag is accepted, and buildTag then returns null whenever the caller's tag is
            // empty.
            this.tag = tag;
            return this;
        }

        @NonNull
        public PrettyLogPrinter build() {
            if (printer == null) printer = new LogcatLogStrategy();
            return new PrettyLogPrinter(this);
        }
    }
}
