package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.mixpush.MixPushMessageHandler}
 * (native-only SDK, not served): the app's handling of IM pushes that arrive through a phone
 * vendor's push channel.
 */
public interface MixPushMessageHandler {
    /** A tap on such a push; true when the app handled it. */
    boolean onNotificationClicked(Context context, Map<String, String> payload);

    /** true when the app removed the vendor's notifications itself. */
    boolean cleanMixPushNotifications(int pushType);
}
