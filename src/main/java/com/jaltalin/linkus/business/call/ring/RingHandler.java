/*
 * Contract for answering or rejecting a ringing call, optionally by index.
 */
package com.jaltalin.linkus.business.call.ring;

import android.content.Context;

public interface RingHandler {
    void answer(Context context, int index, String type, String callId);

    void reject(Context context, int index, String callId);
}
