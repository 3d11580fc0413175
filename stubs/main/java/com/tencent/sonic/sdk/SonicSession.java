/*
 * Fetches the page once, on a daemon thread started when the session is made, and gives its bytes
 * to the first web view request for exactly this URL, waiting up to ten seconds for the fetch.
 * Nothing is kept between sessions, unlike VasSonic, whose sessions keep a local cache of pages.
 */
package com.tencent.sonic.sdk;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for VasSonic's {@code SonicSession}: one web page. With local server support it fetches the
 * page over {@link HttpURLConnection} as soon as it is made, while the web view starts, and answers
 * the web view's request for that page from the fetched bytes; any other request, or a failed
 * fetch, is left to the web view.
 */
public class SonicSession {

    private static final String TAG = "SonicSdk_SonicSession";
    private static final int TIMEOUT_MS = 10000;

    private final String url;
    private final SonicRuntime runtime;
    private final CountDownLatch fetched = new CountDownLatch(1);
    private volatile SonicSessionClient client;
    private volatile boolean destroyed;
    private volatile boolean pageServed;
    private Thread fetchThread;
    private byte[] body;
    private String mimeType;
    private String encoding;
    private Map<String, String> headers;

    SonicSession(String url, SonicSessionConfig config, SonicRuntime runtime) {
        this.url = url;
        this.runtime = runtime;
        if (config.supportLocalServer && runtime.isNetworkValid()) {
            fetchThread = new Thread(this::fetch, "SonicSession");
            fetchThread.setDaemon(true);
            fetchThread.start();
        } else {
            fetched.countDown();
        }
    }

    /** Binds the client once; false when one is bound already or the session is gone. */
    public boolean bindClient(SonicSessionClient client) {
        if (destroyed || this.client != null) {
            return false;
        }
        this.client = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return client;
    }

    /** Stops the fetch and lets go of the client. */
    public void destroy() {
        destroyed = true;
        if (fetchThread != null) {
            fetchThread.interrupt();
        }
        fetched.countDown();
        client = null;
    }

    boolean onClientReady() {
        SonicSessionClient bound = client;
        if (destroyed || bound == null) {
            return false;
        }
        bound.loadUrl(url, null);
        return true;
    }

    void onPageFinished(String finishedUrl) {
        runtime.log(TAG, Log.INFO, "page finished: " + finishedUrl);
    }

    /** The fetched page for the first request of this session's URL, waiting for the fetch; else null. */
    Object onClientRequestResource(String requestUrl) {
        if (destroyed || pageServed || !url.equals(requestUrl)) {
            return null;
        }
        try {
            if (!fetched.await(TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                return null;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        synchronized (this) {
            if (destroyed || body == null) {
                return null;
            }
            pageServed = true;
            InputStream data = new ByteArrayInputStream(body);
            return runtime.createWebResourceResponse(mimeType, encoding, data, headers);
        }
    }

    private void fetch() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("User-Agent", runtime.getUserAgent());
            String cookie = runtime.getCookie(url);
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                runtime.log(TAG, Log.WARN, "fetch " + url + " answered " + code);
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1 && !destroyed; ) {
                    out.write(buffer, 0, n);
                }
            }
            String contentType = connection.getContentType() == null ? "text/html" : connection.getContentType();
            Map<String, String> responseHeaders = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                    responseHeaders.put(entry.getKey(), entry.getValue().get(0));
                }
            }
            synchronized (this) {
                body = out.toByteArray();
                mimeType = contentType.split(";")[0].trim();
                int charset = contentType.toLowerCase().indexOf("charset=");
                encoding = charset < 0 ? "utf-8" : contentType.substring(charset + 8).trim();
                headers = responseHeaders;
            }
        } catch (Exception e) {
            runtime.log(TAG, Log.ERROR, "fetch " + url + " failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            fetched.countDown();
        }
    }
}
