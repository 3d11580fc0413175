package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.Headers;

/**
 * Stand-in for NoHttp's {@code com.yanzhenjie.nohttp.download.DownloadListener}: the stages of one
 * download, each with the {@code what} it was started with.
 */
public interface DownloadListener {

    void onDownloadError(int what, Exception exception);

    /** {@code rangeSize} bytes were already there when resuming; {@code allCount} is -1 when unknown. */
    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    /** {@code progress} in percent, {@code speed} in bytes per second. */
    void onProgress(int what, int progress, long fileCount, long speed);

    /** {@code filePath}: the downloaded file's absolute path. */
    void onFinish(int what, String filePath);

    void onCancel(int what);
}
