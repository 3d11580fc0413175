package com.jaltalin.linkus.business.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.GdPrActivity;
import com.jaltalin.linkus.business.main.update.UpdateChecker;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.dialer.EditionConfig;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.ClientInfoUtil;
import com.jaltalin.linkus.libs.util.KeyboardUtil;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.widget.BadgeView;
import com.jaltalin.linkus.libs.widget.CleanAbleEditText;
import com.jaltalin.linkus.model.LoginResultModel;

public class AboutActivity extends ToolBarActivity {
    private TextView versionText;
    private TextView checkUpdateBtn;
    private TextView policyBtn;
    private TextView servicePolicyBtn;
    private BadgeView updateBadge;

    public AboutActivity() {
        super(R.layout.activity_about, R.string.setting_about);
    }

    /**
     * An outside tap does not dismiss this dialog, but back does. If no inflater is returned,
     * nothing is shown. The OK button hides the keyboard, turns beta on, passes the edit text's
     * content (which may be empty) as the version override, and then dismisses the dialog.
     */
    public void showUpdateDialog() {
        Dialog dialog = new Dialog(activity, R.style.CustomDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            final View view = inflater.inflate(R.layout.layout_update_setting, null);
            LinearLayout linearLayout = view.findViewById(R.id.ll_custom);
            CleanAbleEditText et = view.findViewById(R.id.version_et);
            TextView okTv = view.findViewById(R.id.ok_tv);
            // Giving the container focus keeps the edit text from taking the initial focus.
            linearLayout.setFocusable(true);
            linearLayout.requestFocus();
            linearLayout.setFocusableInTouchMode(true);
            linearLayout.requestFocusFromTouch();
            okTv.setOnClickListener(v -> {
                KeyboardUtil.hideKeyboard(activity);
                String content = et.getText().toString();
                UpdateChecker.setBetaEnabled(true);
                UpdateChecker.setVersionOverride(content);
                dialog.dismiss();
            });
            dialog.setContentView(view);
            dialog.show();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void findView() {
        versionText = findViewById(R.id.about_app_version_tv);
        checkUpdateBtn = findViewById(R.id.about_btn_checkout_update);
        policyBtn = findViewById(R.id.about_btn_policy);
        servicePolicyBtn = findViewById(R.id.about_btn_service_policy);
        updateBadge = findViewById(R.id.badge_update);
        // With no login result the policy link is hidden. Otherwise it needs both EditionConfig
        // approval and a non-empty privacy policy value.
        LoginResultModel loginResultModel = LoginManager.getLoginResultModel();
        if (loginResultModel == null) {
            policyBtn.setVisibility(View.GONE);
        } else {
            if (EditionConfig.isLoginAllowed(loginResultModel) && !TextUtils.isEmpty(loginResultModel.getShowPrivacyPolicy())) {
                policyBtn.setVisibility(View.VISIBLE);
            } else {
                policyBtn.setVisibility(View.GONE);
            }
        }

        String appName = getResources().getString(R.string.app_name);
        versionText.setText(appName + " " + ClientInfoUtil.getVersionName(activity));
        TextView copyrightTv = findViewById(R.id.tv_copyright);
        copyrightTv.setText(EditionConfig.getCopyrightStringRes());
        setListener();

        // The badge reads "New" when UpdateChecker reports a newer version, and is empty text
        // otherwise.
        boolean hasNewVersion = UpdateChecker.hasNewVersion(this);
        updateBadge.setBadgeText(hasNewVersion ? "New" : "");
    }

    public void setListener() {
        checkUpdateBtn.setOnClickListener(v -> {
            // The update check runs only when a network is available; without one, a no-network
            // toast is shown instead.
            if (NetworkUtil2.isNetworkAvailable(activity)) {
                UpdateChecker.checkForUpdate(activity, true);
            } else {
                showToast(R.string.nonetworktip_error);
            }
        });
        policyBtn.setOnClickListener(v -> {
            GdPrActivity.start(activity, 0, false);
        });
        servicePolicyBtn.setOnClickListener(v -> {
            // Type 2 makes CommonWebActivity load the terms URL from EditionConfig.
            CommonWebActivity.launch(this, 2);
        });
        versionText.setOnClickListener(new View.OnClickListener() {
            // Uptime timestamps of the last ten taps, oldest first. Slots stay 0 until ten taps
            // have happened, and 0 fails the check below once uptime passes 5000 ms.
            long[] mHits = new long[10];

            @Override
            public void onClick(View v) {
                //每当点击时，数组向前移动一位
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                //为数组最后一位赋值
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                //5000毫秒内连续点击
                if (mHits[0] >= (SystemClock.uptimeMillis() - 5000)) {
                    Logger.info("\u60a8\u5df2\u5728[5000]ms\u5185\u8fde\u7eed\u70b9\u51fb\u3010" + mHits.length + "\u3011\u6b21\u4e86\uff01\uff01\uff01");
                    showUpdateDialog();
                }
            }
        });
    }
}
