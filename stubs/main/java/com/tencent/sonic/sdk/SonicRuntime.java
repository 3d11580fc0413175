package com.tencent.sonic.sdk;

import android.content.Context;

import java.io.InputStream;
import java.util.Map;

/**
 * Stand-in for VasSonic's {@code SonicRuntime}: what the app supplies to the engine. The stand-in asks
 * for the members below, with VasSonic's signatures.
 */
public abstract class SonicRuntime {

    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** The User-Agent sent when a session fetches its page. */
    public abstract String getUserAgent();

    /** The cookies sent with {@code url}, or null. */
    public abstract String getCookie(String url);

    /** Wraps a fetched page for the web view, i.e. a {@code WebResourceResponse}. */
    public abstract Object createWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers);

    /** Whether a session may go to the network now. */
    public abstract boolean isNetworkValid();

    /** One line of the engine's log; {@code level} is an {@code android.util.Log} priority. */
    public abstract void log(String tag, int level, String message);
}
