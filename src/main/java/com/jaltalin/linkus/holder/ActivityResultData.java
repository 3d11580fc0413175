/*
 * Immutable bundle of an activity result's request code, result code and returned Intent.
 */
package com.jaltalin.linkus.holder;

import android.content.Intent;

public class ActivityResultData {
    private int requestCode;
    private int resultCode;

    private Intent data;

    /**
     * The Intent is stored as given and may be null when the result carried no data.
     */
    public ActivityResultData(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public Intent getData() {
        return data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
