package b.g.a.y;

import b.g.a.f_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.CancellationException;

/**
 * Stand-in for NoHttp's {@code com.yanzhenjie.nohttp.rest.SyncRequestExecutor} (obfuscated
 * {@code b.g.a.y.h}): runs a request on the calling thread over {@link HttpURLConnection}, trying
 * again as often as the request's retry count allows.
 */
public enum h {
    INSTANCE;

    /** {@code execute(request)}. */
    public <T> e_2<T> a(c_2<T> request) {
        for (int attempt = 0; ; attempt++) {
            if (request.isCanceled()) {
                return new e_2<>(null, new CancellationException("request canceled"));
            }
            HttpURLConnection connection = null;
            try {
                connection = request.openConnection(0);
                int code = connection.getResponseCode();
                byte[] body;
                try (InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
                    body = in == null ? null : readAll(in);
                }
                return new e_2<>(request.parseResponse(new f_2(connection.getHeaderFields()), body), null);
            } catch (Exception e) {
                if (attempt >= request.getRetryCount()) {
                    return new e_2<>(null, e);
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
