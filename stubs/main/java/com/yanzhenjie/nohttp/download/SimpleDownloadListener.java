package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.Headers;

/**
 * Stand-in for NoHttp's {@code com.yanzhenjie.nohttp.download.SimpleDownloadListener} (obfuscated
 * {@code b.g.a.x.f_2}): a download listener that ignores every stage its subclass leaves alone.
 */
public abstract class SimpleDownloadListener implements DownloadListener {

    @Override
    public void a(int what, Exception exception) {
    }

    @Override
    public void a(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
    }

    @Override
    public void a(int what, int progress, long fileCount, long speed) {
    }

    @Override
    public void a(int what, String filePath) {
    }

    @Override
    public void a(int what) {
    }
}
