/*
 * Obtains the Huawei push token synchronously at registration, using the app id from the AGConnect
 * config and the "HCM" scope, and dispatches it under "huawei". dispatchToken drops a null or
 * empty result. Unregistering does nothing.
 */
package com.jaltalin.linkus.push.huawei;

import android.content.Context;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.push.PushChannel;

public class HuaweiPushChannel extends PushChannel {
    @Override
    public void register(Context context) {
        try {
            String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
            String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
            PushChannel.dispatchToken("huawei", token);
            Logger.info("huawei init token:%s", token);
        } catch (ApiException e) {
            Logger.error(e, "huawei init");
        }
    }

    @Override
    public void unregister(Context context) {

    }
}
