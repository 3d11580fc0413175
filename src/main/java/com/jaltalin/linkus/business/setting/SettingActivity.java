/*
 * Builds the settings menu screen. findView looks up the rows, sets the update badge and shows or
 * hides rows based on the IM and presence flags, then makes this activity the click listener for
 * every row. onClick maps each row's id to its sub-screen, and the logout row triggers logout when
 * the network is available.
 */
package com.jaltalin.linkus.business.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.estech.emobile.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.business.main.update.UpdateChecker;
import com.jaltalin.linkus.business.setting.messagenotification.SettingMessageNotificationActivity;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.im.ImCache;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.BadgeView;

public class SettingActivity extends ToolBarActivity implements View.OnClickListener {

    /**
     * All of these stay null until findView runs, and setListener and the visibility helpers
     * dereference them.
     */
    private TextView audioOptionsText, advanceOptionsText,
            passwordText,
            callOptionsText, messageNotificationText;
    private RelativeLayout aboutLayout;
    private TextView logoutText = null;

    public SettingActivity() {
        super(R.layout.activity_setting, R.string.setting_setting);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    private void updateMessageNotificationVisibility() {
        // The message notification row appears only when IM is shown.
        if (!ImCache.isShowIm()) {
            messageNotificationText.setVisibility(View.GONE);
        } else {
            messageNotificationText.setVisibility(View.VISIBLE);
        }
    }

    private void updateCallOptionsVisibility() {
        // The logic is inverted: the call options row is hidden when presence is supported and
        // shown otherwise.
        if (LoginManager.isPresenceSupported()) {
            callOptionsText.setVisibility(View.GONE);
        } else {
            callOptionsText.setVisibility(View.VISIBLE);
        }
    }

    private void updateAboutBadge() {
        BadgeView about = findViewById(R.id.setting_about_new);
        // The dot is computed once in findView, so a new version reported later only shows when
        // the screen is rebuilt.
        about.showDotView(UpdateChecker.hasNewVersion(this));
    }

    @Override
    public void findView() {

        audioOptionsText = findViewById(R.id.setting_AudioOptions_tv);
        advanceOptionsText = findViewById(R.id.setting_AdvanceOptions_tv);
        passwordText = findViewById(R.id.setting_password_tv);
        logoutText = findViewById(R.id.tvLogout);
        aboutLayout = findViewById(R.id.setting_about_rl);
        callOptionsText = findViewById(R.id.setting_tv_call_options);
        messageNotificationText = findViewById(R.id.setting_msg_notification_tv);


        updateAboutBadge();
        updateCallOptionsVisibility();
        updateMessageNotificationVisibility();
        // This must come after every findViewById above, since it calls methods on each field.
        setListener();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        if (vId == R.id.setting_tv_call_options) {
            Intent intent = new Intent(activity, SettingCallOptionsActivity.class);
            startActivity(intent);
        } else if (vId == R.id.setting_AudioOptions_tv) {
            Intent intent = new Intent(activity, SettingAudioOptionsActivity.class);
            startActivity(intent);
        } else if (vId == R.id.setting_AdvanceOptions_tv) {
            Intent intent = new Intent(activity, SettingAdvanceOptionsActivity.class);
            startActivity(intent);
        } else if (vId == R.id.setting_msg_notification_tv) {
            Intent intent = new Intent(activity, SettingMessageNotificationActivity.class);
            startActivity(intent);
        } else if (vId == R.id.setting_password_tv) {
            Intent intent = new Intent(activity, SettingPasswordActivity.class);
            startActivity(intent);
        } else if (vId == R.id.setting_about_rl) {
            Intent intent = new Intent(activity, AboutActivity.class);
            startActivity(intent);
        } else if (vId == R.id.tvLogout) {
            // The analytics event is logged before the network check, so it is recorded even when
            // the logout is refused offline.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(App.getInstance().getAppContext());
            // A null bundle logs the event with no parameters.
            Bundle logEventBundle = null;
            String logEvent = "ad_out_login";
            mFirebaseAnalytics.logEvent(logEvent, logEventBundle);
            // Logout needs a connection; when offline, the user gets a toast and stays logged in.
            if (!NetworkUtil2.isNetworkAvailable(activity)) {
                Logger.log("logout isNetworkConnected :false");
                showToast(R.string.nonetworktip_error);
            } else {
                // The String cast selects the String-parameter overload of logout for the null
                // argument.
                LoginManager.logout((String) null);
            }
        }

    }

    /**
     * Registers this activity on all seven rows; each of them is routed in onClick.
     */
    public void setListener() {
        callOptionsText.setOnClickListener(this);
        audioOptionsText.setOnClickListener(this);
        advanceOptionsText.setOnClickListener(this);
        passwordText.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        messageNotificationText.setOnClickListener(this);
    }
}
