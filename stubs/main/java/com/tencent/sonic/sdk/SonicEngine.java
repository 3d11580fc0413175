package com.tencent.sonic.sdk;

import android.util.Log;

/**
 * Stand-in for VasSonic's {@code SonicEngine}: the single engine made with the app's runtime, which
 * opens a session per web page.
 */
public class SonicEngine {

    private static SonicEngine instance;

    final SonicRuntime runtime;

    private SonicEngine(SonicRuntime runtime) {
        this.runtime = runtime;
    }

    public static synchronized boolean isGetInstanceAllowed() {
        return instance != null;
    }

    /** Makes the engine once; later calls return the first one. */
    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            instance = new SonicEngine(runtime);
        }
        return instance;
    }

    public static synchronized SonicEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SonicEngine::createInstance() needs to be called before SonicEngine::getInstance()!");
        }
        return instance;
    }

    /** A session for an http(s) {@code url}; null for any other. */
    public SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            runtime.log("SonicSdk_SonicEngine", Log.ERROR, "createSession fail for url " + url);
            return null;
        }
        return new SonicSession(url, sessionConfig, runtime);
    }
}
