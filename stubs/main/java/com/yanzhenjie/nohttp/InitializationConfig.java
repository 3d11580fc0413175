package com.yanzhenjie.nohttp;

import android.content.Context;

/**
 * Stand-in for NoHttp's {@code com.yanzhenjie.nohttp.InitializationConfig} (obfuscated {@code b.g.a.h}):
 * the defaults every request starts from.
 */
public class InitializationConfig {

    final int connectTimeout;
    final int readTimeout;
    final int retry;

    private InitializationConfig(Builder builder) {
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        retry = builder.retry;
    }

    /** {@code newBuilder(context)}. */
    public static Builder a(Context context) {
        return new Builder();
    }

    /** Stand-in for {@code InitializationConfig.Builder}; times in milliseconds. */
    public static class Builder {
        private int connectTimeout = 10000;
        private int readTimeout = 10000;
        private int retry;

        /** {@code connectionTimeout}. */
        public Builder a(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        /** {@code readTimeout}. */
        public Builder b(int timeout) {
            readTimeout = timeout;
            return this;
        }

        /** {@code retry}: how often a failed connection is tried again. */
        public Builder c(int count) {
            retry = count;
            return this;
        }

        /** {@code build}. */
        public InitializationConfig a() {
            return new InitializationConfig(this);
        }
    }
}
