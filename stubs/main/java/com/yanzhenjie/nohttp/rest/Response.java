package com.yanzhenjie.nohttp.rest;

/**
 * Stand-in for NoHttp's {@code com.yanzhenjie.nohttp.rest.Response}: the outcome of a request, a result
 * or the exception that stopped it.
 */
public class Response<T> {

    private final T result;
    private final Exception exception;

    Response(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** True when a response was read, whatever its status code. */
    public boolean isSucceed() {
        return exception == null;
    }

    public T get() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
