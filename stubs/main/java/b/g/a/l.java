package b.g.a;

import b.g.a.x.c_2;
import b.g.a.x.d_2;
import b.g.a.y.e_2;
import b.g.a.y.g;

/**
 * Stand-in for NoHttp's {@code com.yanzhenjie.nohttp.NoHttp} (obfuscated {@code b.g.a.l}): the entry
 * point that keeps the defaults and makes requests, download requests and download queues.
 */
public final class l {

    static volatile h config;

    private l() {
    }

    /** {@code initialize(config)}. */
    public static void a(h initializationConfig) {
        config = initializationConfig;
    }

    /** {@code createStringRequest(url)}: a GET request whose body is read as text. */
    public static b.g.a.y.c_2<String> a(String url) {
        return new g(url, p.GET);
    }

    /** {@code startRequestSync(request)}: runs the request on the calling thread. */
    public static <T> e_2<T> a(b.g.a.y.c_2<T> request) {
        return b.g.a.y.h.INSTANCE.a(request);
    }

    /** {@code newDownloadQueue(threadPoolSize)}. */
    public static c_2 a(int threadPoolSize) {
        return new c_2(threadPoolSize);
    }

    /** {@code createDownloadRequest(url, fileFolder, fileName, isRange, isDeleteOld)}: a GET download. */
    public static d_2 a(String url, String fileFolder, String fileName, boolean isRange, boolean isDeleteOld) {
        return new d_2(url, p.GET, fileFolder, fileName, isRange, isDeleteOld);
    }
}
