package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.msg.MsgServiceObserve} (native-only
 * SDK, not served): observers of the logged-in account's conversations and incoming messages.
 */
public class MsgServiceObserve {

    /** Gets the conversations that changed. */
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        NimCloud.observe(NimCloud.RECENT, observer, register);
    }

    /** Gets messages sent to this account by others. */
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        NimCloud.observe(NimCloud.RECEIVE, observer, register);
    }
}
