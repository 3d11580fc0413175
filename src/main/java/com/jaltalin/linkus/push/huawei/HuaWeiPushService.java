/*
 * Parses the JSON string carried by Huawei push messages into a PushMessage for
 * PushMessageHandler, then lets the HWPushMessageService parent handle the message too. New tokens
 * go to the listener registered under "huawei".
 */
package com.jaltalin.linkus.push.huawei;

import android.text.TextUtils;

import com.huawei.hms.push.RemoteMessage;
import com.netease.nimlib.sdk.mixpush.HWPushMessageService;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.push.PushChannel;
import com.jaltalin.linkus.push.PushMessage;
import com.jaltalin.linkus.push.PushMessageHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaWeiPushService extends HWPushMessageService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.info("onMessageReceived:%s", remoteMessage.toString());
        String content = remoteMessage.getData();
        Logger.info("HuaWei onPushMsg==" + content);
        // Empty or null data skips parsing but still reaches the parent handler below.
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject j = new JSONObject(content);
                // Missing keys give the same defaults as the Firebase receiver: null for text
                // fields, 1 for Type, 0 for starttimestamp, calltype and pushdontpop, and -1 for
                // ringtimeout.
                String title = j.has("title") ? j.getString("title") : null;
                String text = j.has("text") ? j.getString("text") : null;
                String linkedId = j.has("Linkedid") ? j.getString("Linkedid") : null;
                String caIlId = j.has("CallID") ? j.getString("CallID") : null;
                // The typed getters throw JSONException when a value cannot be read as that type.
                // The catch logs it and nothing is dispatched, and malformed JSON is handled the
                // same way.
                int type = j.has("Type") ? j.getInt("Type") : 1;
                String sn = j.has("sn") ? j.getString("sn") : null;
                String callerName = j.has("Name") ? j.getString("Name") : null;
                long starttimestamp = j.has("starttimestamp") ? j.getLong("starttimestamp") : 0;
                int ringtimeout = j.has("ringtimeout") ? j.getInt("ringtimeout") : -1;
                int calltype = j.has("calltype") ? j.getInt("calltype") : 0;
                String deleteCdr = j.has("deletecdr") ? j.getString("deletecdr") : null;
                int pushDontPop = j.has("pushdontpop") ? j.getInt("pushdontpop") : 0;
                String company = j.has("company") ? j.getString("company") : null;
                String fromCallerName = j.has("fromcallername") ? j.getString("fromcallername") : null;
                String fromCallerId = j.has("fromcallerid") ? j.getString("fromcallerid") : null;
                Logger.info("HuaWei onPushMsg    text=%s, title=%s, linkedId=%s,callerName=%s", text, title, linkedId, fromCallerName);
                PushMessage pushMessage = new PushMessage(text, title, linkedId, caIlId, type, sn, callerName, "huawei", starttimestamp, ringtimeout, calltype, deleteCdr, pushDontPop, company, fromCallerName, fromCallerId);
                PushMessageHandler.getInstance().dispatchPush(getBaseContext(), pushMessage);
            } catch (JSONException e) {
                Logger.error(e, "onPushMsg");
            }
        }

        // Runs after parsing, whether or not parsing succeeded.
        super.onMessageReceived(remoteMessage);
    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Dispatch happens before logging, and empty tokens are neither dispatched nor logged.
        if (!TextUtils.isEmpty(token)) {
            PushChannel.dispatchToken("huawei", token);
            Logger.info("HuaWei token==" + token);
        }
    }
}
