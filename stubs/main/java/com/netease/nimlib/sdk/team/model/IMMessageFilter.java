package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.team.model.IMMessageFilter}
 * (native-only SDK, not served): decides for each incoming team notification whether it is dropped
 * instead of stored and shown.
 */
public interface IMMessageFilter {
    boolean shouldIgnore(IMMessage message);
}
