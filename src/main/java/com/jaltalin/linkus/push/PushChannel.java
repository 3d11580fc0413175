/*
 * Defines the contract each push vendor channel implements, plus a static name-to-listener map
 * shared by every subclass and instance. Vendor receivers call dispatchToken with their vendor
 * name so the matching listener gets the token.
 */
package com.jaltalin.linkus.push;

import android.content.Context;
import android.text.TextUtils;

import com.jaltalin.linkus.libs.util.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class PushChannel {

    protected static Map<String, TokenListener> callbacks;

    public abstract void register(Context context);

    public abstract void unregister(Context context);

    public void addTokenListener(String name, TokenListener tokenListener) {
        if (callbacks == null) {
            callbacks = new HashMap<>();
        }
        // A second listener under the same name replaces the first.
        callbacks.put(name, tokenListener);
    }

    public static void dispatchToken(String name, String token) {
        if (CollectionUtils.isNotEmpty(callbacks) && callbacks.containsKey(name) && !TextUtils.isEmpty(token)) {
            callbacks.get(name).onToken(name, token);
        }
    }

    public static void clearTokenListeners() {
        if (CollectionUtils.isNotEmpty(callbacks)) {
            callbacks.clear();
        }
    }
}
