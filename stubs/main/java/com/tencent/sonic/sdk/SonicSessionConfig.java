package com.tencent.sonic.sdk;

/**
 * Stand-in for VasSonic's {@code SonicSessionConfig}: the settings of one session. With local server
 * support the session fetches its page ahead and serves it to the web view itself.
 */
public class SonicSessionConfig {

    final boolean supportLocalServer;

    private SonicSessionConfig(Builder builder) {
        supportLocalServer = builder.supportLocalServer;
    }

    /** Stand-in for {@code SonicSessionConfig.Builder}. */
    public static class Builder {

        private boolean supportLocalServer;

        public Builder setSupportLocalServer(boolean supportLocalServer) {
            this.supportLocalServer = supportLocalServer;
            return this;
        }

        public SonicSessionConfig build() {
            return new SonicSessionConfig(this);
        }
    }
}
