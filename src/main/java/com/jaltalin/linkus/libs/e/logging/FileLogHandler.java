/*
 * Appends each received log string to a file on a background thread, and moves the file to a
 * backup name once it grows past a size limit. The public constructor starts its own HandlerThread
 * and handles messages on that thread's looper. For each message, handleMessage asks getLogFile
 * for the current file, which also creates the directory and does the backup rename. It then opens
 * a FileWriter in append mode for that one message and closes it afterwards.
 */
package com.jaltalin.linkus.libs.e.logging;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 继承自{@link Handler}
 实现把log内容写到本地文件.
提供 日志备份功能
 */
public class FileLogHandler extends Handler {

    private final String directory;
    private final String fileName;
    private final String backupFileName;
    private final int maxSize;

    public FileLogHandler(String directory, String fileName, String backupFileName, int maxSize) {
        this(createLooper(), directory, fileName, backupFileName, maxSize);
    }

    private static Looper createLooper() {
        HandlerThread handlerThread = new HandlerThread("AndroidFileLogger");
        handlerThread.start();
        return handlerThread.getLooper();
    }

    //判断文件存储路径是否存在
    private File getLogFile() {

        File directoryPath = new File(directory);
        if (!directoryPath.exists()) {
            directoryPath.mkdirs();
        }

        // Paths are built by plain string concatenation, so fileName and backupFileName must carry
        // their own leading separator, as the "/app.log" default in TimestampedLogPrinter does.
        File file = new File(directory + fileName);
        //文件日志备份
        if (file.length() > maxSize) {
            // The size check runs before every write, so the active file can exceed maxSize by the
            // last appended message. After the rename, a new File for the original name is
            // returned, and the appending FileWriter creates it.
            file.renameTo(new File(directory + backupFileName));
            file = new File(directory + fileName);
        }
        return file;
    }

    @Override
    public void handleMessage(Message msg) {

        // msg.obj must be a String; HandlerLogPrinter puts the message text there.
        String content = (String) msg.obj;
        File logFile = getLogFile();
        try (FileWriter writer = new FileWriter(logFile, true)) {
            write(writer, content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public FileLogHandler(Looper looper, String directory, String fileName, String backupFileName, int maxSize) {
        super(looper);

        this.directory = directory;
        this.fileName = fileName;
        this.backupFileName = backupFileName;
        this.maxSize = maxSize;
    }

    private void write(FileWriter fileWriter, String content) throws IOException {
        fileWriter.append(content);
    }
}
