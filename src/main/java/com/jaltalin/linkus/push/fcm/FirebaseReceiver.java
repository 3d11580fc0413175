/*
 * Turns Firebase data messages into PushMessage objects for PushMessageHandler and forwards new
 * Firebase tokens to the listener registered under "firebase". Every field comes from the string
 * data map by case-sensitive key. Any exception while building or dispatching is logged, and that
 * message is dropped.
 */
package com.jaltalin.linkus.push.fcm;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.push.PushChannel;
import com.jaltalin.linkus.push.PushMessage;
import com.jaltalin.linkus.push.PushMessageHandler;

import java.util.Map;

public class FirebaseReceiver extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMsg) {
        Logger.info("FireBase onMessageReceived    remoteMsg====" + remoteMsg.toString());

        if (remoteMsg.getData() != null) {
            Map<String, String> data = remoteMsg.getData();

            try {
                // Missing text fields become null. Keys such as "Name", "Linkedid" and "CallID"
                // must match case exactly.
                String title = data.containsKey("title") ? data.get("title") : null;
                String company = data.containsKey("company") ? data.get("company") : null;
                String callerName = data.containsKey("Name") ? data.get("Name") : null;
                String text = data.containsKey("text") ? data.get("text") : null;
                String linkedId = data.containsKey("Linkedid") ? data.get("Linkedid") : null;
                String caIlId = data.containsKey("CallID") ? data.get("CallID") : null;
                String deleteCdr = data.containsKey("deletecdr") ? data.get("deletecdr") : null;
                String fromCallerName = data.containsKey("fromcallername") ? data.get("fromcallername") : null;
                String fromCallerId = data.containsKey("fromcallerid") ? data.get("fromcallerid") : null;
                String sn = data.containsKey("sn") ? data.get("sn") : null;
                // A numeric field is parsed only when it is non-empty and digits-only; otherwise
                // it takes its default: pushdontpop 0, Type 1, starttimestamp 0, ringtimeout -1,
                // calltype 0. For example, Type "-2" fails isDigitsOnly and becomes 1.
                int pushDontPop = data.containsKey("pushdontpop") ? (!TextUtils.isEmpty(data.get("pushdontpop")) && TextUtils.isDigitsOnly(data.get("pushdontpop")) ? Integer.parseInt(data.get("pushdontpop")) : 0) : 0;
                int type = data.containsKey("Type") ? (!TextUtils.isEmpty(data.get("Type")) && TextUtils.isDigitsOnly(data.get("Type")) ? Integer.parseInt(data.get("Type")) : 1) : 1;
                // A digits-only value beyond the int or long range still throws
                // NumberFormatException, which the catch below logs, dropping the whole message.
                long starttimestamp = data.containsKey("starttimestamp") ? (!TextUtils.isEmpty(data.get("starttimestamp")) && TextUtils.isDigitsOnly(data.get("starttimestamp")) ? Long.parseLong(data.get("starttimestamp")) : 0) : 0;
                int ringtimeout = data.containsKey("ringtimeout") ? (!TextUtils.isEmpty(data.get("ringtimeout")) && TextUtils.isDigitsOnly(data.get("ringtimeout")) ? Integer.parseInt(data.get("ringtimeout")) : -1) : -1;
                int calltype = data.containsKey("calltype") ? (!TextUtils.isEmpty(data.get("calltype")) && TextUtils.isDigitsOnly(data.get("calltype")) ? Integer.parseInt(data.get("calltype")) : 0) : 0;
                Logger.info("FireBase onMessageReceived    text=%s, title=%s, linkedId=%s", text, title, linkedId);
                // The source is fixed as "firebase", and notifyType is not set here.
                PushMessage pushMessage = new PushMessage(text, title, linkedId, caIlId, type, sn, callerName, "firebase", starttimestamp, ringtimeout, calltype, deleteCdr, pushDontPop, company, fromCallerName, fromCallerId);
                PushMessageHandler.getInstance().dispatchPush(getBaseContext(), pushMessage);


            } catch (Exception e) {
                Logger.error(e, "fcm Exception");
            }

        }
    }

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        // Empty tokens are not forwarded, and the "firebase" key must match the name passed to
        // addTokenListener.
        if (!TextUtils.isEmpty(s)) {
            Logger.info("FirebaseIdReceiver onNewToken===" + s);
            PushChannel.dispatchToken("firebase", s);
        }
    }
}
