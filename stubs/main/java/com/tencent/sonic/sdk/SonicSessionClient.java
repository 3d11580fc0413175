package com.tencent.sonic.sdk;

import android.os.Bundle;

/**
 * Stand-in for VasSonic's {@code SonicSessionClient}: the app's side of a session, wrapping its web
 * view.
 */
public abstract class SonicSessionClient {

    private SonicSession session;

    /** Loads {@code url} in the web view. */
    public abstract void loadUrl(String url, Bundle extraData);

    void bindSession(SonicSession session) {
        this.session = session;
    }

    /** The web view is ready: the session's page starts loading. */
    public boolean clientReady() {
        return session != null && session.onClientReady();
    }

    /** The web view finished {@code url}. */
    public void pageFinish(String url) {
        if (session != null) {
            session.onPageFinished(url);
        }
    }

    /** The session's answer for a request of the web view (a {@code WebResourceResponse}), or null to let it load. */
    public Object requestResource(String url) {
        return session == null ? null : session.onClientRequestResource(url);
    }
}
