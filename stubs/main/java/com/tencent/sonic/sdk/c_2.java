package com.tencent.sonic.sdk;

/**
 * Stand-in for VasSonic's {@code SonicConfig} (obfuscated {@code c_2}): the engine-wide settings. The
 * stand-in has none to set.
 */
public class c_2 {

    private c_2() {
    }

    /** Stand-in for {@code SonicConfig.Builder} (obfuscated {@code b_2}). */
    public static class b_2 {

        /** {@code build}. */
        public c_2 a() {
            return new c_2();
        }
    }
}
