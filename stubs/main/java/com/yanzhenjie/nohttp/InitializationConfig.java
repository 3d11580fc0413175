package com.yanzhenjie.nohttp;

import android.content.Context;

/**
 * Stand-in for NoHttp's {@code com.yanzhenjie.nohttp.InitializationConfig}: the defaults every request
 * starts from.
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

    /**
     * The context is ignored in this stub, unlike NoHttp, whose builder keeps the application
     * context for the library to use.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Times in milliseconds. */
    public static class Builder {
        private int connectTimeout = 10000;
        private int readTimeout = 10000;
        private int retry;

        public Builder connectionTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        public Builder readTimeout(int timeout) {
            readTimeout = timeout;
            return this;
        }

        /** How often a failed connection is tried again. */
        public Builder retry(int count) {
            retry = count;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
