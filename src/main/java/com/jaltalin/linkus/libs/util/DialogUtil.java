package com.jaltalin.linkus.libs.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows the app's alert dialogs: a title (none for 0 or ""), a message, and a positive button
 * with an optional negative one. A null listener just closes the dialog. Nothing is shown over a
 * finishing activity.
 */
public final class DialogUtil {

    private DialogUtil() {
    }

    /** One button. */
    public static void showDialog(Activity activity, int titleRes, int messageRes, int positiveRes,
                                  DialogInterface.OnClickListener positiveListener, boolean cancelable) {
        showDialog(activity, text(activity, titleRes), text(activity, messageRes), positiveRes, 0,
                positiveListener, null, cancelable);
    }

    public static void showDialog(Activity activity, int titleRes, int messageRes, int positiveRes, int negativeRes,
                                  DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        showDialog(activity, text(activity, titleRes), text(activity, messageRes), positiveRes, negativeRes,
                positiveListener, negativeListener, cancelable);
    }

    /** A negative text of 0 leaves the negative button out. */
    public static void showDialog(Activity activity, String title, String message, int positiveRes, int negativeRes,
                                  DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveRes, positiveListener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (negativeRes != 0) {
            builder.setNegativeButton(negativeRes, negativeListener);
        }
        builder.show();
    }

    private static String text(Activity activity, int resId) {
        return resId == 0 || activity == null ? "" : activity.getString(resId);
    }
}
