package com.jaltalin.linkus.libs.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal dialog with a spinner and a message, for work the user waits on (logging in,
 * saving, checking for updates). Built in code; touching outside never closes it.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context, int messageRes, boolean cancelable) {
        this(context, context.getString(messageRes), cancelable);
    }

    /**
     * {@code style} is accepted for the callers that pass one (1, the blocking look); there is
     * only this one look.
     */
    public LoadingDialog(Context context, int style, int messageRes, boolean cancelable) {
        this(context, context.getString(messageRes), cancelable);
    }

    public LoadingDialog(Context context, String message, boolean cancelable) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        content.addView(progressBar, new LinearLayout.LayoutParams((int) (32 * density), (int) (32 * density)));

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setPadding(padding / 2, 0, 0, 0);
        content.addView(messageView);

        setContentView(content);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setMessage(message);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
