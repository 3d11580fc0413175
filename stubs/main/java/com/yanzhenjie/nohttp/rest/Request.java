package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

/**
 * Stand-in for NoHttp's {@code com.yanzhenjie.nohttp.rest.Request}: a request whose response body is
 * turned into a {@code T}.
 */
public abstract class Request<T> extends BasicRequest {

    protected Request(String url, RequestMethod method) {
        super(url, method);
    }

    /** The result made from the response headers and body. */
    protected abstract T parseResponse(Headers headers, byte[] body) throws Exception;
}
