/*
 * Chooses a push vendor name from Google Play services availability and the device maker, and
 * builds the PushChannel for a name. The three names chooseVendor returns are the ones
 * createChannel accepts and the receivers use as listener keys.
 */
package com.jaltalin.linkus.push;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.push.fcm.FcmPushChannel;
import com.jaltalin.linkus.push.huawei.HuaweiPushChannel;
import com.jaltalin.linkus.push.xiaomi.XiaomiPushChannel;

public class PushChannelFactory {

    /**
     * Any vendor other than "firebase" or "huawei", null included, yields a Xiaomi channel. Only
     * that branch reads context, through its application context.
     */
    public static PushChannel createChannel(Activity context, String vendor) {
        if ("firebase".equals(vendor)) {
            return new FcmPushChannel();
        }
        if ("huawei".equals(vendor)) {
            return new HuaweiPushChannel();
        } else {
            return new XiaomiPushChannel(context.getApplicationContext());
        }
    }

    /**
     * These manufacturer checks are exact and case-sensitive, unlike isHuaweiDevice, which ignores
     * case and also accepts HONOR.
     */
    public static boolean isVivoDevice() {
        return Build.MANUFACTURER.equals("vivo");
    }

    public static boolean isXiaomiDevice() {
        return Build.MANUFACTURER.equals("Xiaomi");
    }

    private static boolean isHuaweiDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") || Build.MANUFACTURER.equalsIgnoreCase("HONOR");
    }

    /**
     * Firebase needs both flags true. For example, with Play services present but push2fcm false,
     * an HONOR device gives "huawei" and any other maker gives "xiaomi".
     */
    public static String chooseVendor(boolean isGooglePlayServiceAvailable, boolean push2fcm) {
        if (isGooglePlayServiceAvailable && push2fcm) {
            return "firebase";
        }
        if (isHuaweiDevice()) {
            return "huawei";
        }
        return "xiaomi";
    }

    /**
     * 是否支持google服务
     */
    public static boolean isGoogleServiceAvailable(Context context, boolean showError) {
        boolean isSupportGoogleService = false;
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int resultCode = googleAPI.isGooglePlayServicesAvailable(context);
        Logger.info("isSupportGoogleService resultCode==" + resultCode);
        // Only SUCCESS returns true. The four listed codes may also post the system error
        // notification, which is skipped on Huawei devices, and any other code returns false
        // silently.
        switch (resultCode) {
            case ConnectionResult.SUCCESS:
                isSupportGoogleService = true;
                break;
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
            case ConnectionResult.SERVICE_INVALID:
                if (showError && !isHuaweiDevice()) {
                    googleAPI.showErrorNotification(context, resultCode);
                }
        }
        Logger.info("isSupportGoogleService==" + isSupportGoogleService);
        return isSupportGoogleService;
    }
}
