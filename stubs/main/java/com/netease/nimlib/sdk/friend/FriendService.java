package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.InvocationFuture;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.friend.FriendService} (native-only
 * SDK, not served): which accounts the logged-in account has muted.
 */
public class FriendService {

    /** notify false mutes the account; fails with 415 when no account is logged in. */
    public InvocationFuture<Void> setMessageNotify(String account, boolean notify) {
        return new InvocationFuture<>(NimCloud.setMute(account, !notify), null);
    }

    public boolean isNeedMessageNotify(String account) {
        return !NimCloud.isMuted(account);
    }
}
