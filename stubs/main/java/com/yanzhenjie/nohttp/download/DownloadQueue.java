package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for NoHttp's {@code com.yanzhenjie.nohttp.download.DownloadQueue}: runs downloads on its own
 * threads, as many at once as it has threads, and tells each listener on the main thread.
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

    public void add(int what, DownloadRequest request, DownloadListener listener) {
        DownloadListener onMain = new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                mainHandler.post(() -> listener.onDownloadError(what, exception));
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                mainHandler.post(() -> listener.onStart(what, isResume, rangeSize, responseHeaders, allCount));
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
                mainHandler.post(() -> listener.onProgress(what, progress, fileCount, speed));
            }

            @Override
            public void onFinish(int what, String filePath) {
                mainHandler.post(() -> listener.onFinish(what, filePath));
            }

            @Override
            public void onCancel(int what) {
                mainHandler.post(() -> listener.onCancel(what));
            }
        };
        executor.execute(() -> SyncDownloadExecutor.INSTANCE.execute(what, request, onMain));
    }
}
