package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.settings.model.NoDisturbConfig;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.mixpush.MixPushService} (native-only
 * SDK, not served): the logged-in account's push quiet hours.
 */
public class MixPushService {

    /** Closed until the account sets one. */
    public NoDisturbConfig getPushNoDisturbConfig() {
        return NimCloud.getNoDisturb();
    }

    /** Times are "HH:mm"; fails with 415 when no account is logged in. */
    public InvocationFuture<Void> setPushNoDisturbConfig(boolean open, String startTime, String stopTime) {
        return new InvocationFuture<>(NimCloud.setNoDisturb(new NoDisturbConfig(open, startTime)), null);
    }
}
