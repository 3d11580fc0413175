package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Stand-in for MiPush's {@code MiPushMessage}: a push message, its content a string (usually JSON).
 * Obfuscated names are those the app calls.
 */
public class MiPushMessage implements Serializable {

    private String content;

    public void setContent(String content) {
        this.content = content;
    }

    /** {@code getContent}. */
    public String c() {
        return content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + "}";
    }
}
