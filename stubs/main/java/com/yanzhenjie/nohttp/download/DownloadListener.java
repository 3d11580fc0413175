package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.Headers;

/**
 * Stand-in for NoHttp's {@code com.yanzhenjie.nohttp.download.DownloadListener} (obfuscated
 * {@code b.g.a.x.b_2}): the stages of one download, each with the {@code what} it was started with.
 */
public interface DownloadListener {

    /** {@code onDownloadError}. */
    void a(int what, Exception exception);

    /** {@code onStart}: {@code rangeSize} bytes were already there when resuming; {@code allCount} is -1 when unknown. */
    void a(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    /** {@code onProgress}: {@code progress} in percent, {@code speed} in bytes per second. */
    void a(int what, int progress, long fileCount, long speed);

    /** {@code onFinish}: the downloaded file's absolute path. */
    void a(int what, String filePath);

    /** {@code onCancel}. */
    void a(int what);
}
