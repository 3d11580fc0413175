package com.netease.nimlib.sdk;

import com.netease.nimlib.NimCloud;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.InvocationFuture} (native-only SDK,
 * not served). The in-process cloud answers at once; the answer reaches the callback later, posted to
 * the main thread as the real SDK does, so code after the call still runs before the callback.
 */
public class InvocationFuture<T> {
    private final int code;
    private final T result;

    /**
     * Used by the stand-in's services: code 200 delivers result to onSuccess, any other code goes to
     * onFailed.
     */
    public InvocationFuture(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        NimCloud.post(() -> {
            if (code == ResponseCode.RES_SUCCESS) {
                callback.onSuccess(result);
            } else {
                callback.onFailed(code);
            }
        });
    }
}
