/*
 * Registers with MiPush using an app id and key read from push properties, and dispatches the
 * registration ID when one is already available.
 */
package com.jaltalin.linkus.push.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.util.PushPropertiesLoader;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.push.PushChannel;

public class XiaomiPushChannel extends PushChannel {

    /**
     * These fields are static, so each constructor call overwrites the values every instance uses.
     */
    private static String appId;
    private static String appKey;

    public XiaomiPushChannel(Context context) {
        appId = PushPropertiesLoader.getPushProperty(context, "XIAOMI_APP_ID");
        appKey = PushPropertiesLoader.getPushProperty(context, "XIAOMI_APP_KEY");
    }

    @Override
    public void unregister(Context context) {
        // Token listeners stay in place after unregistering.
        MiPushClient.unregisterPush(context);
    }

    @Override
    public void register(Context context) {
        // Returns without doing anything when DeviceUtils.isMainProcess is false or either
        // property is empty.
        if (DeviceUtils.isMainProcess(context)) {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) return;
            MiPushClient.registerPush(context, appId, appKey);
            // Only a non-empty ID is dispatched here. XiaoMiReceiver.onReceiveRegisterResult also
            // dispatches a token under "xiaomi" when registration reports success.
            String token = MiPushClient.getRegId(context);
            Logger.info("XiaoMi token===" + token);
            if (!TextUtils.isEmpty(token)) {
                PushChannel.dispatchToken("xiaomi", token);
            }
        }
    }
}
