package b.g.a.y;

import b.g.a.BasicRequest;
import b.g.a.f_2;
import b.g.a.p;

/**
 * Stand-in for NoHttp's {@code com.yanzhenjie.nohttp.rest.Request} (obfuscated {@code b.g.a.y.c_2}): a
 * request whose response body is turned into a {@code T}.
 */
public abstract class c_2<T> extends BasicRequest {

    protected c_2(String url, p method) {
        super(url, method);
    }

    /** {@code parseResponse}: the result made from the response headers and body. */
    protected abstract T parseResponse(f_2 headers, byte[] body) throws Exception;
}
