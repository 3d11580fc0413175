/*
 * Builds a dialog that collects a forwarding number and an optional route prefix, then hands them
 * to an OnConfirmListener. When an ExtensionModel is given, the number field is read-only and
 * tapping it opens the user's mobile property settings. Without one, the number is typed in and
 * tracked by a text watcher. Confirm checks lengths and emptiness, stores the trimmed route and
 * number, joins them into fullNumber, calls the listener and dismisses. setListener must be called
 * before the user confirms, because the listener is read then.
 */
package com.jaltalin.linkus.business.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.user.UserPropertySettingActivity;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.dialer.SimpleTextWatcher;
import com.jaltalin.linkus.libs.util.RegexValidator;
import com.jaltalin.linkus.libs.util.TextHelper;
import com.jaltalin.linkus.libs.util.ToastUtils;
import com.jaltalin.linkus.model.ExtensionModel;

public class CallForwardDialog {

    private Activity activity;
    private Display display;
    private Dialog dialog;
    private ExtensionModel extension;

    private EditText numberEdit, routeEdit;

    /**
     * The number and route fields are also updated by the text watchers and the setters, not only
     * on confirm. fullNumber is set only on confirm.
     */
    private String number;
    private String route;
    private String fullNumber;

    private OnConfirmListener listener;

    public CallForwardDialog(Activity context, ExtensionModel extension) {
        this.activity = context;
        this.extension = extension;
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            display = windowManager.getDefaultDisplay();
        }
        buildDialog();
    }

    private void buildDialog() {

        View view = LayoutInflater.from(activity).inflate(R.layout.call_forward_dialog, null);
        LinearLayout container = view.findViewById(R.id.lLayout_bg);
        TextView title = view.findViewById(R.id.txt_title);
        routeEdit = view.findViewById(R.id.call_forward_rounte_et);
        numberEdit = view.findViewById(R.id.call_forward_number_et);
        // The route prefix accepts at most 7 phone characters, the same limit the confirm handler
        // checks.
        TextHelper.bindInputLimit(routeEdit, 7, RegexValidator.getPhoneCharsPattern(), true);
        // The number accepts up to 31 characters. P-series logins use the alphanumeric pattern;
        // all other logins use the digits-plus pattern.
        if (LoginManager.isPSeriesLogin()) {
            TextHelper.bindInputLimit(numberEdit, 31, RegexValidator.getAlphanumericPattern(), true);
        } else {
            TextHelper.bindInputLimit(numberEdit, 31, RegexValidator.getDigitsPlusPattern(), true);
        }
        Button confirm = view.findViewById(R.id.btn_ok);

        dialog = new Dialog(activity, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        Point size = new Point();
        // The width comes from the display taken in the constructor. The container is 85% of the
        // screen width: a 1080-pixel-wide screen gives 918 pixels.
        display.getSize(size);
        container.setLayoutParams(new FrameLayout.LayoutParams((int) (size.x * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));

        routeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                route = s.toString();
            }
        });
        if (extension != null) {
            title.setText(R.string.presence_mobile);
            numberEdit.setHint(R.string.me_mobile);
            // Taking focus away keeps the keyboard from opening, so a tap runs the click listener
            // instead. With no watcher on this field, the number changes only through setNumber or
            // confirm.
            numberEdit.setFocusable(false);
            numberEdit.setOnClickListener(v -> UserPropertySettingActivity.start(activity, extension, "mobile"));
        } else {
            title.setText(R.string.presence_custom_number);
            numberEdit.setHint(R.string.presence_custom_number);
            numberEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    number = s.toString();
                }
            });
        }

        confirm.setOnClickListener(v -> {
            String rout = routeEdit.getText().toString().trim();
            String num = numberEdit.getText().toString().trim();
            // A route longer than 7 characters after trimming is rejected before the number is
            // looked at.
            if (rout.length() > 7) {
                ToastUtils.showTopToastResId(R.string.setting_prefix_limit);
                return;
            }
            if (TextUtils.isEmpty(num)) {
                ToastUtils.showTopToast(activity.getString(R.string.settings_presence_call_forwar_not_empty));
                return;
            }
            // The 31-character limit is checked only for custom numbers. With an extension, the
            // mobile number's length is not checked here.
            if (extension == null && num.length() > 31) {
                ToastUtils.showTopToastResId(R.string.setting_number_limit);
                return;
            }
            if (TextUtils.isEmpty(num)) {
                ToastUtils.showTopToast(activity.getString(R.string.settings_presence_call_forwar_not_empty));
                return;
            }
            route = rout;
            number = num;
            // For example, route "9" and number "1234" give the full number "91234". An empty
            // route leaves just the number.
            fullNumber = route + number;
            // The fields are set before the listener runs, so the listener can read the confirmed
            // values through the getters.
            listener.onClick();
            dialog.dismiss();
        });
    }

    public String getRoute() {
        return route;
    }

    public void show() {
        dialog.show();
    }

    public String getFullNumber() {
        // Before confirm, the result is built from the current route and number. String
        // concatenation writes a null part as "null": route null and number "123" give "null123".
        if (TextUtils.isEmpty(fullNumber)) {
            return route + number;
        }
        return fullNumber;
    }

    public interface OnConfirmListener {
        void onClick();
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }


    /**
     * For a custom number, setText also fires the number watcher, which sets the same text again.
     */
    public void setNumber(String number) {
        this.number = number;
        numberEdit.setText(number);
    }

    public void setRoute(String route) {
        this.route = route;
        routeEdit.setText(route);
    }

    public String getNumber() {
        // A null number is stored as an empty string, so after this call the field is never null.
        if (number == null || number.equals("")) {
            number = "";
        }
        return number;
    }

}
