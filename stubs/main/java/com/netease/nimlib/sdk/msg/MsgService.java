package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

import java.util.List;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.msg.MsgService} (native-only SDK,
 * not served): messages and conversations of the logged-in account in the in-process cloud.
 */
public class MsgService {
    /** No chat is open, but the conversation list is on screen: no status-bar notification. */
    public static final String MSG_CHATTING_ACCOUNT_ALL = "all";
    /** No chat is open: new messages show a status-bar notification. */
    public static final String MSG_CHATTING_ACCOUNT_NONE = null;

    /** Fails with 415 when no account is logged in, and with a team code for a team one is not in. */
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        return new InvocationFuture<>(NimCloud.send(message), null);
    }

    /** Newest first. */
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return new InvocationFuture<>(ResponseCode.RES_SUCCESS, NimCloud.recentContacts());
    }

    /**
     * Up to limit messages of one session in time order, skipping the offset newest ones; history
     * cleared by {@link #clearChattingHistory} is left out.
     */
    public InvocationFuture<List<IMMessage>> queryMessageList(String account, SessionTypeEnum sessionType, long offset, int limit) {
        return new InvocationFuture<>(ResponseCode.RES_SUCCESS, NimCloud.messages(account, sessionType, (int) offset, limit));
    }

    /**
     * Messages of the anchor's session whose text or file name contains keyword (case ignored),
     * newest first; a non-empty fromAccounts keeps only those senders.
     */
    public InvocationFuture<List<IMMessage>> searchMessageHistory(String keyword, List<String> fromAccounts, IMMessage anchor, int limit) {
        return new InvocationFuture<>(ResponseCode.RES_SUCCESS, NimCloud.search(keyword, fromAccounts, anchor, limit));
    }

    /**
     * Names the chat on screen: its unread count is cleared and its new messages stay read.
     * {@link #MSG_CHATTING_ACCOUNT_ALL} and {@link #MSG_CHATTING_ACCOUNT_NONE} name no chat.
     */
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        NimCloud.setChatting(account, sessionType);
    }

    /** Hides the session's messages so far from this account; the conversation stays in the list. */
    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        NimCloud.clearHistory(account, sessionType);
    }

    public void registerIMMessageFilter(IMMessageFilter filter) {
        NimCloud.setFilter(filter);
    }
}
