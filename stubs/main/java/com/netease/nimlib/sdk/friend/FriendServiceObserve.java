package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.model.MuteListChangedNotify;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.friend.FriendServiceObserve}
 * (native-only SDK, not served).
 */
public class FriendServiceObserve {

    /** Gets each change to the logged-in account's mute list. */
    public void observeMuteListChangedNotify(Observer<MuteListChangedNotify> observer, boolean register) {
        NimCloud.observe(NimCloud.MUTE, observer, register);
    }
}
