package com.netease.nimlib.sdk.mixpush;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.mixpush.MiPushMessageReceiver}
 * (native-only SDK, not served): the Xiaomi push receiver the app extends. The real one also hands
 * IM pushes to the SDK; no vendor push reaches the in-process cloud.
 */
public class MiPushMessageReceiver extends PushMessageReceiver {
}
