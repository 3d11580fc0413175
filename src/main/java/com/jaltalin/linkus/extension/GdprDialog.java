/*
 * Shows one modal consent dialog over an activity, with a clickable policy name inside its text,
 * and reports the user's choice through a Callback. The shared instance holds at most one open
 * AlertDialog, so a new showDialog call first dismisses the previous one. Accepting stores a true
 * flag under "hw_gdpr" through MmkvStore and then calls onAccept. Cancelling only dismisses the
 * dialog and calls onCancel. The policy span opens CommonWebActivity, and getPrivacyPolicyUrl
 * picks one of two addresses by DeviceUtils.isChina().
 */
package com.jaltalin.linkus.extension;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.estech.emobile.R;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.business.setting.CommonWebActivity;
import com.jaltalin.linkus.libs.util.DensityUtils;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.util.MmkvStore;

public class GdprDialog {

    private static volatile GdprDialog instance;
    /**
     * Returning true consumes back key events whose repeat count is 0, so pressing Back does not
     * close the dialog; with setCanceledOnTouchOutside(false) this leaves the two buttons as the
     * way to dismiss it.
     */
    private DialogInterface.OnKeyListener keyListener = (dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK &&
            event.getRepeatCount() == 0;
    private AlertDialog dialog;

    public interface Callback {

        void onAccept();

        void onCancel();
    }

    public static GdprDialog getInstance() {
        if (instance == null) {
            synchronized (GdprDialog.class) {
                if (instance == null) {
                    instance = new GdprDialog();
                }
            }
        }
        return instance;
    }

    public void saveAgreement() {
        MmkvStore.putBoolean("hw_gdpr", true);
    }

    /**
     * Answers false on every call, whatever flag saveAgreement has stored.
     */
    public boolean isShowRequired() {
        return false;
    }

    public void showDialog(Activity activity, Callback gdprDialog) {
        // A finishing or destroyed activity cannot host the window, so the call does nothing and
        // neither callback fires.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new AlertDialog.Builder(activity).create();
        // show() comes before the window's content is replaced, since AlertDialog installs its own
        // content when first shown and would otherwise cover the custom layout.
        dialog.show();
        dialog.setOnKeyListener(keyListener);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window == null) return;
        window.setContentView(R.layout.layout_hwgdpr_dialog);
        window.setLayout(DensityUtils.dp2px(activity, 320.0F), ViewGroup.LayoutParams.WRAP_CONTENT);

        String tip = activity.getString(R.string.hw_gdpr_dialog_text);
        String policy = activity.getString(R.string.hw_gdpr_dialog_name);
        // The "####" placeholder in the text is replaced by the clickable policy name
        int start = tip.indexOf("#");
        // The first '#' in the original text is where the policy name starts after the
        // replacement, because the text before it is unchanged. For example, tip "Read ####." with
        // policy "Privacy" gives start 5 and a span over 5..12. The text must contain the
        // placeholder; without a '#', start is -1 and setSpan rejects the range.
        String target = tip.replace("####", policy);
        SpannableStringBuilder builder = new SpannableStringBuilder(target);
        builder.setSpan(new PolicyLinkSpan(), start, start + policy.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        TextView tvDesc = window.findViewById(R.id.tv_desc);
        // LinkMovementMethod routes taps in the TextView to the ClickableSpan; without it the
        // policy name would be colored but would not respond.
        tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        tvDesc.setText(builder);

        window.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            dialog = null;
            if (gdprDialog != null) gdprDialog.onCancel();
        });

        window.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            // The flag is persisted before dismissing, so it is already stored when onAccept runs.
            saveAgreement();
            dialog.dismiss();
            dialog = null;
            if (gdprDialog != null) gdprDialog.onAccept();
        });
    }

    public String getPrivacyPolicyUrl() {
        if (DeviceUtils.isChina()) {
            return "http://www.vendor-cn.example/privacy-policy/";
        }else {
            return "https://www.vendor.example/privacy-policy/";
        }
    }

    private class PolicyLinkSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            // Opens the in-app web screen with argument 1, using the tapped view's context.
            CommonWebActivity.launch(widget.getContext(), 1);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the span gets this color but not ClickableSpan's default
            // underline.
            ds.setColor(ContextCompat.getColor(App.getInstance().getAppContext(), R.color.selector_btn_color_blue));
        }
    }
}
