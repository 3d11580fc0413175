package com.yanzhenjie.nohttp.rest;

/**
 * Stand-in for NoHttp's {@code com.yanzhenjie.nohttp.rest.Response} (obfuscated {@code b.g.a.y.e_2}):
 * the outcome of a request, a result or the exception that stopped it.
 */
public class Response<T> {

    private final T result;
    private final Exception exception;

    Response(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** {@code isSucceed}: true when a response was read, whatever its status code. */
    public boolean a() {
        return exception == null;
    }

    public T get() {
        return result;
    }

    /** {@code getException}. */
    public Exception b() {
        return exception;
    }
}
