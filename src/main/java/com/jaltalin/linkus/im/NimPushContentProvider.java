package com.jaltalin.linkus.im;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * The push payload sent with each IM message: which chat the receiving phone opens when the push is
 * tapped (read back by ImPushHandlerImpl).
 */
public class NimPushContentProvider {

    /**
     * "extraInfo" holds JSON with "sessionID" and "type": for a one-to-one message the sender's
     * account and "1", for a team message the team id and "2".
     */
    public Map<String, Object> getPushPayload(IMMessage message) {
        boolean p2p = message.getSessionType() == SessionTypeEnum.P2P;
        JSONObject extraInfo = new JSONObject();
        extraInfo.put("sessionID", p2p ? ImCache.getAccount() : message.getSessionId());
        extraInfo.put("type", p2p ? "1" : "2");
        Map<String, Object> payload = new HashMap<>();
        payload.put("extraInfo", extraInfo.toJSONString());
        return payload;
    }
}
