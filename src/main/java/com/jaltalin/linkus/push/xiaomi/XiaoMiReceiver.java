/*
 * Converts MiPush messages, whose content is a JSON string, into PushMessage objects for
 * PushMessageHandler. It also forwards the registration ID from a successful register result to
 * the listener under "xiaomi". Notification arrival, notification click and pass-through all parse
 * the same way. Arrival and click tag the message with notifyType 1 and 2, while pass-through
 * leaves it untagged.
 */
package com.jaltalin.linkus.push.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.mixpush.MiPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.push.PushChannel;
import com.jaltalin.linkus.push.PushMessage;
import com.jaltalin.linkus.push.PushMessageHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoMiReceiver extends MiPushMessageReceiver {

    /**
     * Reads the same keys and defaults as the other vendor receivers, with source "xiaomi".
     * org.json coerces numeric strings, so {"Type":"3"} gives 3, while {"Type":"x"} throws and the
     * method returns null, as it does for content that is not valid JSON.
     */
    private PushMessage convertPushMessage(MiPushMessage mMessage) {
        PushMessage pushMessage = null;
        try {
            JSONObject j = new JSONObject(mMessage.getContent());
            String title = j.has("title") ? j.getString("title") : null;
            String text = j.has("text") ? j.getString("text") : null;
            String linkedId = j.has("Linkedid") ? j.getString("Linkedid") : null;
            String caIlId = j.has("CallID") ? j.getString("CallID") : null;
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
            pushMessage = new PushMessage(text, title, linkedId, caIlId, type, sn, callerName, "xiaomi", starttimestamp, ringtimeout, calltype, deleteCdr, pushDontPop, company, fromCallerName, fromCallerId);
        } catch (JSONException e) {
            Logger.error(e, "convertPushMessage");
        }
        return pushMessage;
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage mMessage) {
        Logger.info("XiaoMi onNotificationMessageArrived content==" + mMessage.getContent());

        // Empty content is skipped before parsing, and a null result from convertPushMessage is
        // not dispatched.
        if (!TextUtils.isEmpty(mMessage.getContent())) {
            PushMessage pushMessage = convertPushMessage(mMessage);
            if (pushMessage != null) {
                pushMessage.setNotifyType(1);
                PushMessageHandler.getInstance().dispatchPush(context, pushMessage);
            }
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage mMessage) {
        Logger.info("XiaoMi onNotificationMessageClicked content==" + mMessage.getContent());
        if (!TextUtils.isEmpty(mMessage.getContent())) {
            // Click parses the content again rather than reusing the PushMessage built on arrival,
            // so the handler sees a new object tagged 2.
            PushMessage pushMessage = convertPushMessage(mMessage);
            if (pushMessage != null) {
                pushMessage.setNotifyType(2);
                PushMessageHandler.getInstance().dispatchPush(context,pushMessage);
            }
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Logger.info("XiaoMi onReceivePassThroughMessage content==" + message.getContent());
        if (!TextUtils.isEmpty(message.getContent())) {
            PushMessage pushMessage = convertPushMessage(message);
            // Sent to the same handler as notification messages, with no notifyType set.
            PushMessageHandler.getInstance().dispatchPush(context, pushMessage);
        }
    }



    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage mMessage) {
        String command = mMessage.getCommand();
        // Acts only on the "register" command when the result code is 0. The token is the first argument, and
        // an empty list leaves it null, which dispatchToken drops.
        if ("register".equals(command) && mMessage.getResultCode() == 0) {
            List<String> arguments = mMessage.getCommandArguments();
            String token = null;
            if (arguments != null && arguments.size() > 0) {
                token = arguments.get(0);
            }
            // Logged even when null, before dispatchToken decides whether to forward it.
            Logger.info("XiaoMi token2===" + token);
            PushChannel.dispatchToken("xiaomi", token);
        }
    }

}
