/*
 * Formats each log call into a single timestamped record and hands it to a LogStrategy. By default
 * that strategy is a HandlerLogPrinter feeding a FileLogHandler, so records are appended to a
 * size-limited file on a background thread. A record is the time, the combined tag and the
 * message, ended by a line separator. The Builder, reachable only inside this package, fills in
 * defaults for the date format, file names, size limit and printer.
 */
package com.jaltalin.linkus.libs.e.logging;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.LogStrategy;

import com.jaltalin.linkus.libs.util.TextHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/***
 Logger， 并且打印单行日志，
 不同于 {@link PrettyLogPrinter} 使用 同步方式 ，{@link TimestampedLogPrinter} 默认使用异步方式，
 并且添加自定义 printer 组件({@link LogStrategy}):

 ({@link FileLogHandler})
 打印log到文件.

 ({@link HandlerLogPrinter})
 使用{@link android.os.Handler}异步打印log
 */
public class TimestampedLogPrinter implements FormatStrategy {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * One Date and one SimpleDateFormat are reused for every call; log overwrites date before
     * formatting it, so both are mutable state owned by the instance.
     */
    @NonNull private final Date date;
    @NonNull private final SimpleDateFormat dateFormat;
    @NonNull private final LogStrategy printer;
    @Nullable private final String tag;

    @NonNull
    static TimestampedLogPrinter.Builder newBuilder() {
        return new TimestampedLogPrinter.Builder();
    }

    private TimestampedLogPrinter(@NonNull TimestampedLogPrinter.Builder builder) {
        Logger.checkNotNull(builder);

        date = builder.date;
        dateFormat = builder.dateFormat;
        printer = builder.printer;
        tag = builder.tag;
    }

    @Override
    public void log(int priority, @Nullable String tag, @NonNull String message) {
        Logger.checkNotNull(message);

        String newTag ;
        newTag = buildTag(tag);

        //更新时间
        date.setTime(System.currentTimeMillis());

        //格式化打印内容
        StringBuilder builder = new StringBuilder()
                .append(dateFormat.format(date))
                .append(" ")
                .append(newTag)
                .append(" ")
                .append(message.contains(LINE_SEPARATOR) ? TextHelper.replaceAllOf(message, LINE_SEPARATOR, " \n ")  : message)
                .append(LINE_SEPARATOR);

        // The record is timestamp, space, tag, space, message, line separator. Separators inside
        // the message are replaced with " \n " by TextHelper.replaceAllOf. The default
        // HandlerLogPrinter ignores the tag argument and passes on only this text.
        printer.log(priority, newTag, builder.toString());
    }

    @Nullable
    private String buildTag(@Nullable String tag) { // 处理tag "-"
        // Same joining rule as in PrettyLogPrinter, for example "LINKUS_LOGGER" and "Net" give
        // "LINKUS_LOGGER-Net"; an empty caller tag gives "LINKUS_LOGGER".
        if (Logger.isEmpty(tag) || Logger.equals(this.tag, tag)) {
            return this.tag;
        } else {
            return this.tag + "-" + tag;
        }
    }

    //构建类
    public static final class Builder {
        Date date;
            SimpleDateFormat dateFormat;
        LogStrategy printer;
        String tag = "LINKUS_LOGGER";
        String folder; //文件夹名称
        String fileName; //log文件名称
        String backupFileName; //备份文件名称
        int maxFileSize; //最大文件大小
                /**
                 *           提供打印文件夹命名
                 */
            @NonNull
            TimestampedLogPrinter.Builder setFolder(@NonNull String folder) {
                this.folder = folder;
                return this;
            }

            private Builder() {
            }

        @NonNull
        public TimestampedLogPrinter build() {

            //构建文件参数
            if (date == null) date = new Date();
            // The pattern gives milliseconds and a numeric zone offset; Locale.UK keeps the digits
            // and symbols independent of the device locale.
            if (dateFormat == null) dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss.SSS Z", Locale.UK);

            // An empty folder leaves the default paths as "/app.log" and "/app.log.1", because the
            // file names start with "/" and are appended to the folder as they are.
            if (TextUtils.isEmpty(folder)) folder = ""; //设置文件夹名称
            if (TextUtils.isEmpty(fileName)) fileName = "/app.log";
            if (TextUtils.isEmpty(backupFileName)) backupFileName = "/app.log.1";

            // A maxFileSize of 0 counts as unset and becomes 10 MiB, that is 10485760 bytes.
            if (maxFileSize == 0) maxFileSize = 10 * 1024 * 1024;
            // The default printer creates a FileLogHandler, whose public constructor starts a new
            // HandlerThread, so every build() without a printer starts one more thread.
            if (printer == null) printer = new HandlerLogPrinter(
                    new FileLogHandler(folder, fileName, backupFileName, maxFileSize));

            return new TimestampedLogPrinter(this);
        }
    }
}
