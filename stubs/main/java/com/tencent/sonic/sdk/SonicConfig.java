package com.tencent.sonic.sdk;

/**
 * Stand-in for VasSonic's {@code SonicConfig}: the engine-wide settings. The stand-in has none to set.
 */
public class SonicConfig {

    private SonicConfig() {
    }

    /** Stand-in for {@code SonicConfig.Builder}. */
    public static class Builder {

        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
