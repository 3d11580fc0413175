package com.tencent.sonic.sdk;

/**
 * Stand-in for VasSonic's {@code SonicEngine} statics under the obfuscated class name {@code g}, as the
 * app's start-up calls them; they act on the one {@link SonicEngine}.
 */
public final class g {

    private g() {
    }

    /** {@code isGetInstanceAllowed}. */
    public static boolean g() {
        return SonicEngine.isGetInstanceAllowed();
    }

    /** {@code createInstance}. */
    public static SonicEngine a(SonicRuntime runtime, c_2 config) {
        return SonicEngine.createInstance(runtime, config);
    }
}
