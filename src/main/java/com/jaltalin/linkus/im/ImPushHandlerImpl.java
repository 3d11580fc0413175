/*
 * Handles taps on mixed-push notifications. It reads the session id and type from the payload's
 * "extraInfo" JSON, wraps an empty message for that chat in a list and starts the app's entry
 * activity with it. Clean-up requests are answered with false.
 */
package com.jaltalin.linkus.im;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.jaltalin.linkus.im.impl.preference.UserPreferences;
import com.jaltalin.linkus.libs.e.logging.Logger;

import java.util.ArrayList;
import java.util.Map;

public class ImPushHandlerImpl implements MixPushMessageHandler {
    /**
     * Uses the notification entrance class from UserPreferences when set; otherwise it uses the
     * component of the package's launch intent.
     */
    private ComponentName initLaunchComponent(Context context) {
        Class entrance = UserPreferences.getStatusConfig(context).notificationEntrance;
        return entrance == null ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent() :
                new ComponentName(context, entrance);
    }

    @Override
    public boolean onNotificationClicked(Context context, Map<String, String> payload) {
        Logger.debug("开启主界面 welcome1,payload-->" + payload);
        // The payload map is serialized and parsed again only to get a JSONObject; "extraInfo" is
        // itself a JSON string, so it is parsed a second time.
        String msg = JSON.toJSONString(payload);
        JSONObject jsonObject = JSON.parseObject(msg);
        String im2 = jsonObject.getString("extraInfo");
        JSONObject extraInfoJson = JSON.parseObject(im2);
        if (extraInfoJson == null) {
            return false;
        }
        String sessionId = extraInfoJson.getString("sessionID");
        String typeStr = extraInfoJson.getString("type");
        if (sessionId != null && typeStr != null) {
            // Integer.valueOf throws for a non-numeric type; type 1 means a one-to-one chat and
            // any other value is treated as a team.
            int type = Integer.valueOf(typeStr);
            // 解析跳转次参数
            IMMessage anchor = null;
            ArrayList<IMMessage> messages = new ArrayList<>();
            if (type == 1) {// p2p
                anchor = MessageBuilder.createEmptyMessage(sessionId, SessionTypeEnum.P2P, 0);
            } else {// 群 Team
                anchor = MessageBuilder.createEmptyMessage(sessionId, SessionTypeEnum.Team, 0);
            }
            messages.add(anchor);
            // jump to main directly
            Intent intent = new Intent();
            intent.setComponent(initLaunchComponent(context));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the given context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", messages);
            context.startActivity(intent);
            // True is returned only once the activity has started; payloads missing either field
            // give false.
            return true;
        }
        return false;
    }

    @Override
    public boolean cleanMixPushNotifications(int pushType) {
        return false;
    }
}
