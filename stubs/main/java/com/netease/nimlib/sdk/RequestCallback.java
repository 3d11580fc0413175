package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.RequestCallback} (native-only SDK,
 * not served): the outcome of one request, delivered on the main thread.
 */
public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
