/*
 * Shows the top-level bug report screen with five category entries, each opening the detail screen
 * with its own type number. Callers start it either from the current account or with explicit
 * credentials. Both ways carry an "email" and a "data" extra that every click forwards unchanged.
 */
package com.jaltalin.linkus.business.setting.bugreport;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.estech.emobile.R;
import com.jaltalin.linkus.extension.AccountManager;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.model.AccountModel;

public class SettingBugReportActivity extends ToolBarActivity implements View.OnClickListener {

    public SettingBugReportActivity() {
        super(R.layout.activity_setting_bug_report, R.string.feedback_report);
    }

    /**
     * The "email" extra gets the account's login name and "data" gets its pbx identify; with no
     * account, neither extra is set and the detail screen receives nulls.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingBugReportActivity.class);
        AccountModel accountModel = AccountManager.getInstance().getAccount();
        if (accountModel != null) {
            intent.putExtra("email", accountModel.getLoginName());
            intent.putExtra("data", accountModel.getPbxidentify());
        }
        context.startActivity(intent);
    }

    /**
     * Used when the caller already has the values, for example before an account is available; the
     * values are passed through as given, including null.
     */
    public static void startWithCredentials(Context context, String email, String data) {
        Intent intent = new Intent(context, SettingBugReportActivity.class);
        intent.putExtra("email", email);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    public void findView() {
        this.findViewById(R.id.bug_report_crash_no_response).setOnClickListener(this);
        this.findViewById(R.id.bug_report_voice_communication).setOnClickListener(this);
        this.findViewById(R.id.bug_report_telephone_answering).setOnClickListener(this);
        this.findViewById(R.id.bug_report_server_connection).setOnClickListener(this);
        this.findViewById(R.id.bug_report_other).setOnClickListener(this);
    }

    /**
     * Extras are read again on each click. Each category view maps to a fixed type: crash or no
     * response 0, voice 1, answering 2, server connection 3, other 4.
     */
    @Override
    public void onClick(View v) {
        String account = getIntent().getStringExtra("email");
        String data = getIntent().getStringExtra("data");
        if (v.getId() == R.id.bug_report_crash_no_response) {
            SettingBugReportDetailActivity.startWithType(this, 0, account, data);
        } else if (v.getId() == R.id.bug_report_voice_communication) {
            SettingBugReportDetailActivity.startWithType(this, 1, account, data);
        } else if (v.getId() == R.id.bug_report_telephone_answering) {
            SettingBugReportDetailActivity.startWithType(this, 2, account, data);
        } else if (v.getId() == R.id.bug_report_server_connection) {
            SettingBugReportDetailActivity.startWithType(this, 3, account, data);
        } else if (v.getId() == R.id.bug_report_other) {
            SettingBugReportDetailActivity.startWithType(this, 4, account, data);
        }
    }
}
