package com.yanzhenjie.nohttp;

/**
 * Stand-in for NoHttp's {@code com.yanzhenjie.nohttp.RequestMethod}: the HTTP method of a request.
 */
public enum RequestMethod {
    GET,
    POST;

    /** Whether the method sends a body, so parameters go there instead of into the URL. */
    boolean allowRequestBody() {
        return this == POST;
    }
}
