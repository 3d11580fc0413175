package com.netease.nimlib.sdk.mixpush;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.mixpush.NIMPushClient} (native-only
 * SDK, not served). No vendor push reaches the in-process cloud, so the handler is only kept.
 */
public class NIMPushClient {
    private static MixPushMessageHandler handler;

    public static void registerMixPushMessageHandler(MixPushMessageHandler messageHandler) {
        handler = messageHandler;
    }
}
