/*
 * Shows which presence status is applied automatically in each of four periods (office hour, break
 * time, holiday and other time), and lets each one be changed on SettingAutoSwitchEditActivity.
 * findView starts initData, which loads the four status keys from PresenceManager's user info on a
 * background task and then calls refreshView. refreshView turns each key into a label and binds
 * the row clicks. Each edit screen is opened with request code 5 to 8, and onActivityResult writes
 * the returned key into the matching field before refreshing again.
 */
package com.jaltalin.linkus.business.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.estech.emobile.R;
import com.jaltalin.linkus.extension.PresenceManager;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.model.PSeriesUserInfo;

import java.util.Arrays;

public class SettingAutoSwitchActivity extends ToolBarActivity {
    private LinearLayout officeHourLayout,breakTimeLayout,holidayLayout,offWorkLayout;
    private TextView officeHourStatusView,breakTimeStatusView,holidayStatusView,offWorkStatusView;

    /**
     * Label for the key at the same index in statusKeys. Both arrays have seven entries and must
     * stay in the same order.
     */
    private static int[] statusTextIds = {
            R.string.settings_presence_conditional_status_disabled,
            R.string.presence_available,
            R.string.presence_away,
            R.string.presence_dnd,
            R.string.presence_lunch_break,
            R.string.presence_business_trip,
            R.string.settings_presence_off_work
    };

    private static String[] statusKeys = {
            "disable",
            "available",
            "away",
            "do_not_disturb",
            "launch",
            "business_trip",
            "off_work"
    };
    //休息
    private String breakTimeValue = "";
    //放假
    private String holidayValue = "";
    //办公时间
    private String officeTimeValue = "";
    //其他时间
    private String otherTimeValue = "";


    public SettingAutoSwitchActivity() {
        super(R.layout.activity_auto_switch,R.string.settings_presence_conditional_auto_switch);
    }

    private void refreshView(){
        // A key not in statusKeys gives -1 and leaves that row's text unchanged; the empty string
        // each field starts with is one example.
        int index = Arrays.asList(statusKeys).indexOf(officeTimeValue);
        if (index > -1){
            int resId = statusTextIds[index];
            officeHourStatusView.setText(resId);
        }
        index = Arrays.asList(statusKeys).indexOf(breakTimeValue);
        if (index > -1){
            int resId = statusTextIds[index];
            breakTimeStatusView.setText(resId);
        }
        index = Arrays.asList(statusKeys).indexOf(holidayValue);
        if (index > -1){
            int resId = statusTextIds[index];
            holidayStatusView.setText(resId);
        }
        index = Arrays.asList(statusKeys).indexOf(otherTimeValue);
        if (index > -1){
            int resId = statusTextIds[index];
            offWorkStatusView.setText(resId);
        }

        // The bundle and click listeners are rebuilt on every refresh, so an edit screen always
        // receives the latest four values. The rows get click listeners only once refreshView has
        // run.
        Bundle bundle = new Bundle();
        bundle.putString("presence_break_time_switch", this.breakTimeValue);
        bundle.putString("presence_holiday_switch", this.holidayValue);
        bundle.putString("presence_office_time_switch", this.officeTimeValue);
        bundle.putString("presence_other_time_switch", this.otherTimeValue);
        officeHourLayout.setOnClickListener(v -> {
            // The request code also tells the edit screen which period it edits: 5 is office hour,
            // 6 break time, 7 holiday and 8 other time. onActivityResult and
            // SettingAutoSwitchEditActivity use the same numbers.
            SettingAutoSwitchEditActivity.startForResult(activity, R.string.settings_presence_conditional_office_hour,5, bundle);
        });

        breakTimeLayout.setOnClickListener(v -> {
            SettingAutoSwitchEditActivity.startForResult(activity, R.string.settings_presence_conditional_break_time,6, bundle);
        });
        holidayLayout.setOnClickListener(v -> {
            SettingAutoSwitchEditActivity.startForResult(activity, R.string.settings_presence_conditional_holiday,7, bundle);
        });
        offWorkLayout.setOnClickListener(v -> {
            SettingAutoSwitchEditActivity.startForResult(activity, R.string.settings_presence_conditional_other_time,8, bundle);
        });
    }

    private void initData() {
        new AsyncTaskCompat<Void, Void, Integer>() {
            @Override
            protected void onPostExecute(Integer code) {
                // The loading dialog is closed whether or not user info arrived.
                closeProgressDialogDelay();
                PSeriesUserInfo userInfo = PresenceManager.getInstance().getUserInfo();
                // If user info is still null after the background refresh, the fields keep their
                // empty defaults and refreshView is not called.
                if (userInfo == null) return;
                breakTimeValue = userInfo.getPresence_break_time_switch();
                holidayValue = userInfo.getPresence_holiday_switch();
                officeTimeValue = userInfo.getPresence_office_time_switch();
                otherTimeValue = userInfo.getPresence_other_time_switch();
                refreshView();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog(R.string.public_loading, true);
            }

            @Override
            protected Integer doInBackground(Void... voids) {
                // When user info is not loaded yet, refresh runs on the background thread and
                // onPostExecute then reads the info again.
                if (PresenceManager.getInstance().getUserInfo() == null){
                    PresenceManager.getInstance().refresh();
                    return -1;
                }
                return 0;
            }
        }.executeParallel();
    }

    @Override
    public void findView() {
        officeHourLayout = findViewById(R.id.ll_office_hour);
        breakTimeLayout = findViewById(R.id.ll_break_time);
        holidayLayout = findViewById(R.id.ll_holiday);
        offWorkLayout = findViewById(R.id.ll_off_work);

        officeHourStatusView = findViewById(R.id.tv_office_hour_status);
        breakTimeStatusView = findViewById(R.id.tv_break_time_status);
        holidayStatusView = findViewById(R.id.tv_holiday_status);
        offWorkStatusView = findViewById(R.id.tv_off_work_status);

        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent, as when the edit screen is left without saving, keeps the current
        // values. resultCode is not checked.
        if (data == null) return;
        // The edit screen returns the chosen status key under "data".
        String statusKey = data.getStringExtra("data");
        // Any request code other than 5 to 8 changes no field, but the view is still refreshed.
        switch (requestCode){
            case 5:
                this.officeTimeValue = statusKey;
                break;
            case 6:
                this.breakTimeValue = statusKey;
                break;
            case 7:
                this.holidayValue = statusKey;
                break;
            case 8:
                this.otherTimeValue = statusKey;
                break;
        }
        refreshView();
    }

    public static void start(Activity context) {
        Intent intent = new Intent(context, SettingAutoSwitchActivity.class);
        context.startActivity(intent);
    }
}
