/*
 * Callback that receives each push message together with the context it arrived in.
 */
package com.jaltalin.linkus.push;

import android.content.Context;

public interface PushCallback {
    void onPushReceived(Context context, PushMessage pushMessage);
}
