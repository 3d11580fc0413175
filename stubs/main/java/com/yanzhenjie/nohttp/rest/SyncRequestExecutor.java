package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.CancellationException;

/**
 * Stand-in for NoHttp's {@code com.yanzhenjie.nohttp.rest.SyncRequestExecutor}: runs a request on the
 * calling thread over {@link HttpURLConnection}, trying again as often as the request's retry count
 * allows.
 */
public enum SyncRequestExecutor {
    INSTANCE;

    public <T> Response<T> execute(Request<T> request) {
        for (int attempt = 0; ; attempt++) {
            if (request.isCanceled()) {
                return new Response<>(null, new CancellationException("request canceled"));
            }
            HttpURLConnection connection = null;
            try {
                connection = request.openConnection(0);
                int code = connection.getResponseCode();
                byte[] body;
                try (InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
                    body = in == null ? null : readAll(in);
                }
                return new Response<>(request.parseResponse(new Headers(connection.getHeaderFields()), body), null);
            } catch (Exception e) {
                if (attempt >= request.getRetryCount()) {
                    return new Response<>(null, e);
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
