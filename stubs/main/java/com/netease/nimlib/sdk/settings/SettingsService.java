package com.netease.nimlib.sdk.settings;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.InvocationFuture;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.settings.SettingsService}
 * (native-only SDK, not served): whether the phone still gets pushes while the account is also online
 * on a desktop client.
 */
public class SettingsService {

    /** Fails with 415 when no account is logged in. */
    public InvocationFuture<Void> updateMultiportPushConfig(boolean open) {
        return new InvocationFuture<>(NimCloud.setMultiportPush(open), null);
    }

    /** Open until the account closes it. */
    public boolean isMultiportPushOpen() {
        return NimCloud.isMultiportPushOpen();
    }
}
