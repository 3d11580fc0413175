/*
 * Reads and writes plain text on the system clipboard through the ClipboardManager service. Both
 * methods fall back without error when the service is unavailable.
 */
package com.jaltalin.linkus.libs.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Description 剪切板工具类
 */
public class ClipboardUtils {
    public ClipboardUtils() {
    }

    /**
     * Returns the first clip item coerced to text, so non-text items come back in their text form.
     * Returns an empty string when there is no service, no clip or no first item.
     */
    public static final CharSequence getClipboardText(final Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0) != null) {
                return clip.getItemAt(0).coerceToText(context);
            }
        }
        return "";
    }

    public static final void setClipboardText(final Context context, final CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text serves as both the clip label and its content. The clip is built before the
        // service check, so it is created even when nothing is stored.
        ClipData clip = ClipData.newPlainText(text, text);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }
}
