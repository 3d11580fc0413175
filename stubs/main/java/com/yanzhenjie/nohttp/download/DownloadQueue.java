package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for NoHttp's {@code com.yanzhenjie.nohttp.download.DownloadQueue} (obfuscated
 * {@code b.g.a.x.c_2}): runs downloads on its own threads, as many at once as it has threads, and
 * tells each listener on the main thread.
 */
public class DownloadQueue {

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize, runnable -> {
            Thread thread = new Thread(runnable, "NoHttp-download");
            thread.setDaemon(true);
            return thread;
        });
    }

    /** {@code add(what, request, listener)}. */
    public void a(int what, DownloadRequest request, DownloadListener listener) {
        DownloadListener onMain = new DownloadListener() {
            @Override
            public void a(int what, Exception exception) {
                mainHandler.post(() -> listener.a(what, exception));
            }

            @Override
            public void a(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                mainHandler.post(() -> listener.a(what, isResume, rangeSize, responseHeaders, allCount));
            }

            @Override
            public void a(int what, int progress, long fileCount, long speed) {
                mainHandler.post(() -> listener.a(what, progress, fileCount, speed));
            }

            @Override
            public void a(int what, String filePath) {
                mainHandler.post(() -> listener.a(what, filePath));
            }

            @Override
            public void a(int what) {
                mainHandler.post(() -> listener.a(what));
            }
        };
        executor.execute(() -> SyncDownloadExecutor.INSTANCE.a(what, request, onMain));
    }
}
