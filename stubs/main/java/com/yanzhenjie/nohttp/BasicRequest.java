package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.CacheMode;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for NoHttp's {@code com.yanzhenjie.nohttp.BasicRequest}: what every request carries (URL,
 * method, headers, parameters or a JSON body, timeouts, retries, TLS settings) and the opening of its
 * {@link HttpURLConnection}. Timeouts and retries start from the values given to
 * {@link NoHttp#initialize(InitializationConfig)}.
 */
public abstract class BasicRequest {

    private final String url;
    private final RequestMethod method;
    private final List<String[]> headers = new ArrayList<>();
    private final List<String[]> params = new ArrayList<>();
    private String jsonBody;
    private int connectTimeout;
    private int readTimeout;
    private int retryCount;
    private SSLSocketFactory sslSocketFactory;
    private HostnameVerifier hostnameVerifier;
    private volatile boolean canceled;

    protected BasicRequest(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
        InitializationConfig config = NoHttp.config;
        connectTimeout = config == null ? 10000 : config.connectTimeout;
        readTimeout = config == null ? 10000 : config.readTimeout;
        retryCount = config == null ? 0 : config.retry;
    }

    /** A parameter, sent in the URL or, for POST, as a form body. */
    public BasicRequest add(String key, String value) {
        params.add(new String[]{key, value});
        return this;
    }

    public BasicRequest addHeader(String key, String value) {
        headers.add(new String[]{key, value});
        return this;
    }

    /** Sends {@code json} as the body instead of the parameters. */
    public BasicRequest setDefineRequestBodyForJson(String json) {
        jsonBody = json;
        return this;
    }

    /** In milliseconds. */
    public BasicRequest setConnectTimeout(int timeout) {
        connectTimeout = timeout;
        return this;
    }

    /** In milliseconds. */
    public BasicRequest setReadTimeout(int timeout) {
        readTimeout = timeout;
        return this;
    }

    /** How often a failed attempt is repeated. */
    public BasicRequest setRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public BasicRequest setSSLSocketFactory(SSLSocketFactory factory) {
        sslSocketFactory = factory;
        return this;
    }

    public BasicRequest setHostnameVerifier(HostnameVerifier verifier) {
        hostnameVerifier = verifier;
        return this;
    }

    /** Nothing is cached, so every mode asks the network. */
    public BasicRequest setCacheMode(CacheMode cacheMode) {
        // This stub ignores the mode it is given, whereas NoHttp itself reads or writes its cache
        // according to the mode, for example answering only from the cache under ONLY_READ_CACHE.
        return this;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public String getUrl() {
        return url;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Opens the connection and sends the request; a {@code rangeStart} above 0 asks only for the
     * bytes from there on.
     */
    public HttpURLConnection openConnection(long rangeStart) throws IOException {
        String query = encodeParams();
        boolean paramsInBody = method.allowRequestBody() && jsonBody == null;
        String target = url;
        if (!paramsInBody && !query.isEmpty()) {
            target += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        if (connection instanceof HttpsURLConnection) {
            if (sslSocketFactory != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
            }
            if (hostnameVerifier != null) {
                ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
            }
        }
        connection.setRequestMethod(method.name());
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        for (String[] header : headers) {
            connection.addRequestProperty(header[0], header[1]);
        }
        if (rangeStart > 0) {
            connection.setRequestProperty("Range", "bytes=" + rangeStart + "-");
        }
        if (method.allowRequestBody()) {
            byte[] body = (jsonBody != null ? jsonBody : query).getBytes(StandardCharsets.UTF_8);
            if (connection.getRequestProperty("Content-Type") == null) {
                connection.setRequestProperty("Content-Type", jsonBody != null
                        ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded; charset=utf-8");
            }
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        return connection;
    }

    private String encodeParams() throws IOException {
        StringBuilder query = new StringBuilder();
        for (String[] param : params) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
        }
        return query.toString();
    }
}
