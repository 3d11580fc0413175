package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.yanzhenjie.nohttp.rest.SyncRequestExecutor;

/**
 * Stand-in for NoHttp's {@code com.yanzhenjie.nohttp.NoHttp} (obfuscated {@code b.g.a.l}): the entry
 * point that keeps the defaults and makes requests, download requests and download queues.
 */
public final class NoHttp {

    static volatile InitializationConfig config;

    private NoHttp() {
    }

    /** {@code initialize(config)}. */
    public static void a(InitializationConfig initializationConfig) {
        config = initializationConfig;
    }

    /** {@code createStringRequest(url)}: a GET request whose body is read as text. */
    public static Request<String> a(String url) {
        return new StringRequest(url, RequestMethod.GET);
    }

    /** {@code startRequestSync(request)}: runs the request on the calling thread. */
    public static <T> Response<T> a(Request<T> request) {
        return SyncRequestExecutor.INSTANCE.a(request);
    }

    /** {@code newDownloadQueue(threadPoolSize)}. */
    public static DownloadQueue a(int threadPoolSize) {
        return new DownloadQueue(threadPoolSize);
    }

    /** {@code createDownloadRequest(url, fileFolder, fileName, isRange, isDeleteOld)}: a GET download. */
    public static DownloadRequest a(String url, String fileFolder, String fileName, boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, RequestMethod.GET, fileFolder, fileName, isRange, isDeleteOld);
    }
}
