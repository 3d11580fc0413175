package com.jaltalin.linkus.business.setting.sonic;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;

import com.jaltalin.linkus.App;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.tencent.sonic.sdk.SonicRuntime;

import java.io.InputStream;
import java.util.Map;

/**
 * What the app gives the web page cache (Sonic) for the help and web pages: the web view's user
 * agent and cookies, the network state and the log.
 */
public class SonicRuntimeImpl extends SonicRuntime {

    public SonicRuntimeImpl(App app) {
        super(app);
    }

    @Override
    public String getUserAgent() {
        return WebSettings.getDefaultUserAgent(getContext());
    }

    @Override
    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    @Override
    public Object createWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers) {
        WebResourceResponse response = new WebResourceResponse(mimeType, encoding, data);
        if (headers != null) {
            response.setResponseHeaders(headers);
        }
        return response;
    }

    @Override
    public boolean isNetworkValid() {
        return NetworkUtil2.isNetworkAvailable(getContext());
    }

    @Override
    public void log(String tag, int level, String message) {
        Log.println(level, tag, message);
    }
}
