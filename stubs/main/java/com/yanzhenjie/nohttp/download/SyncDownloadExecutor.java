package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.Headers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

/**
 * Stand-in for NoHttp's {@code com.yanzhenjie.nohttp.download.SyncDownloadExecutor}: downloads on the
 * calling thread over {@link HttpURLConnection}. Bytes go to {@code <name>.nohttp} in the folder and the
 * file takes its name once complete, so a ranged request can resume a broken download. A finished file
 * is kept and reported at once unless the request deletes old files.
 */
public enum SyncDownloadExecutor {
    INSTANCE;

    public void execute(int what, DownloadRequest request, DownloadListener listener) {
        try {
            if (request.isCanceled()) {
                listener.onCancel(what);
                return;
            }
            File folder = new File(request.fileFolder);
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("cannot create " + folder);
            }
            // The name is fixed before connecting, from the request or the URL alone; NoHttp can
            // also take it from the response's Content-Disposition header when the request names
            // no file.
            File file = new File(folder, fileName(request));
            if (file.exists()) {
                if (!request.isDeleteOld) {
                    long length = file.length();
                    listener.onStart(what, true, length, new Headers(Collections.emptyMap()), length);
                    listener.onProgress(what, 100, length, 0);
                    listener.onFinish(what, file.getAbsolutePath());
                    return;
                }
                file.delete();
            }
            File temp = new File(folder, file.getName() + ".nohttp");
            if (!request.isRange) {
                temp.delete();
            }
            HttpURLConnection connection = connect(request, temp);
            try {
                int code = connection.getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
                }
                boolean resume = code == HttpURLConnection.HTTP_PARTIAL;
                long range = resume ? temp.length() : 0;
                long length = connection.getContentLengthLong();
                long total = length < 0 ? -1 : range + length;
                listener.onStart(what, resume, range, new Headers(connection.getHeaderFields()), total);
                long start = System.currentTimeMillis();
                long done = range;
                int lastProgress = -1;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp, resume)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        if (request.isCanceled()) {
                            listener.onCancel(what);
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            long elapsed = Math.max(1, System.currentTimeMillis() - start);
                            listener.onProgress(what, progress, total, (done - range) * 1000 / elapsed);
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (!temp.renameTo(file)) {
                throw new IOException("cannot rename " + temp + " to " + file);
            }
            listener.onFinish(what, file.getAbsolutePath());
        } catch (Exception e) {
            listener.onDownloadError(what, e);
        }
    }

    /** Asks for the bytes after those already in {@code temp}; starts over when the server refuses that range. */
    private static HttpURLConnection connect(DownloadRequest request, File temp) throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                HttpURLConnection connection = request.openConnection(temp.length());
                if (connection.getResponseCode() == 416 && temp.exists()) {
                    connection.disconnect();
                    temp.delete();
                    connection = request.openConnection(0);
                }
                return connection;
            } catch (IOException e) {
                if (attempt >= request.getRetryCount()) {
                    throw e;
                }
            }
        }
    }

    /** The request's file name, else the last segment of its URL's path, else a name made from the URL. */
    private static String fileName(DownloadRequest request) throws IOException {
        if (request.fileName != null && !request.fileName.isEmpty()) {
            return request.fileName;
        }
        String path = new URL(request.getUrl()).getPath();
        String last = path.substring(path.lastIndexOf('/') + 1);
        return last.isEmpty() ? Integer.toHexString(request.getUrl().hashCode()) : last;
    }
}
