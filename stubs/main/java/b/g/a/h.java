package b.g.a;

import android.content.Context;

/**
 * Stand-in for NoHttp's {@code com.yanzhenjie.nohttp.InitializationConfig} (obfuscated {@code b.g.a.h}):
 * the defaults every request starts from.
 */
public class h {

    final int connectTimeout;
    final int readTimeout;
    final int retry;

    private h(b_2 builder) {
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        retry = builder.retry;
    }

    /** {@code newBuilder(context)}. */
    public static b_2 a(Context context) {
        return new b_2();
    }

    /** Stand-in for {@code InitializationConfig.Builder}; times in milliseconds. */
    public static class b_2 {
        private int connectTimeout = 10000;
        private int readTimeout = 10000;
        private int retry;

        /** {@code connectionTimeout}. */
        public b_2 a(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        /** {@code readTimeout}. */
        public b_2 b(int timeout) {
            readTimeout = timeout;
            return this;
        }

        /** {@code retry}: how often a failed connection is tried again. */
        public b_2 c(int count) {
            retry = count;
            return this;
        }

        /** {@code build}. */
        public h a() {
            return new h(this);
        }
    }
}
