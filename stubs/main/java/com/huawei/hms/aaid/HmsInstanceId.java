package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

/**
 * Stand-in for Huawei HMS's {@code HmsInstanceId}: hands out the push token of this app install. There
 * is no push server, so the token is made here on first request and kept in the app's preferences,
 * one per app id and scope, until the app's data is cleared.
 */
public class HmsInstanceId {

    /** HMS's status code for invalid arguments. */
    private static final int ARGUMENTS_INVALID = 907135000;

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /** The token for {@code appId} and {@code scope}. */
    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(scope)) {
            throw new ApiException(ARGUMENTS_INVALID, "arguments invalid: appId=" + appId + ", scope=" + scope);
        }
        SharedPreferences preferences = context.getSharedPreferences("hms_push_token", Context.MODE_PRIVATE);
        String key = appId + "/" + scope;
        String token = preferences.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(key, token).apply();
        }
        return token;
    }
}
