package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.RequestCallbackWrapper} (native-only
 * SDK, not served): folds the three outcomes into one {@link #onResult}; a failure passes a null
 * result and an exception passes code 1000.
 */
public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {

    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T param) {
        onResult(ResponseCode.RES_SUCCESS, param, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        onResult(ResponseCode.RES_EXCEPTION, null, exception);
    }
}
