package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Stand-in for MiPush's {@code MiPushMessage}: a push message, its content a string (usually JSON).
 */
public class MiPushMessage implements Serializable {

    private String content;

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + "}";
    }
}
