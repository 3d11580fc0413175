package com.netease.nimlib.sdk;

import java.io.Serializable;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.Observer} (the SDK is native-only
 * and not served): an event listener the SDK calls on the main thread.
 */
public interface Observer<T> extends Serializable {
    void onEvent(T event);
}
