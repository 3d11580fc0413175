/*
 * Lets the user set a temporary presence status, an expiry duration and a status message, then
 * submits them with AppSdk.setTemporaryPresence. The params map is the request body and is shared
 * across the screen. findView seeds ext_id, status "away" and 3600 seconds. The status sheet and
 * time picker overwrite their keys, and save adds the message text before serializing. The status
 * and expireTime fields track the current choice so the sheet can mark it and the picker can start
 * from it. A return code of 0 sets RESULT_OK and closes the screen.
 */
package com.jaltalin.linkus.business.setting.presence;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.estech.emobile.R;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.extension.PresenceManager;
import com.jaltalin.linkus.im.common.util.sys.TimeUtil;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.RegexValidator;
import com.jaltalin.linkus.libs.util.TextHelper;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.actionsheet.ActionSheetDialog;
import com.jaltalin.linkus.model.PSeriesPresenceModel;
import com.jaltalin.linkus.widget.loopview.LoopView;
import com.jaltalin.linkus.widget.loopview.OnItemScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Description：PBX-Setting-临时个人状态
 */
public class PresenceTemporarilyActivity extends ToolBarActivity {
    private ImageView statusIcon;
    private TextView statusText;
    private TextView expireText;
    private EditText informationEdit;
    /**
     * Current duration as hour:minute text, split by showTimeDialog to prefill the wheels; must
     * contain a colon.
     */
    private String expireTime = "01:00";
    /**
     * Key of the currently chosen status; getStatusIconRes compares against it to mark the sheet
     * entry.
     */
    private String status = "away";
    /**
     * Request body built up across the screen and serialized by save.
     */
    private HashMap<String, Object> params = new HashMap<>();

    public PresenceTemporarilyActivity() {
        super(R.layout.activity_presence_temporarily, R.string.settings_presence_temporary_setting);
    }

    /**
     * The request code is supplied by the caller and comes back with the result.
     */
    public static void start(Activity activity, int reqCode) {
        activity.startActivityForResult(new Intent(activity, PresenceTemporarilyActivity.class), reqCode);
    }

    /**
     * Returns silently without network; otherwise shows a progress dialog until the background
     * call ends.
     */
    private void save() {
        if (!isNetworkConnected()) return;
        showProgressDialog(R.string.public_saving, true);
        // Message is read at save time, so edits made after picking a status are included.
        String string = informationEdit.getText().toString();
        params.put("temporary_presence_information", string);
        // This local String shadows the field; this.params still refers to the map.
        String params = JSON.toJSONString(this.params);
        Logger.info("提交临时presence状态设置=%s", params);
        new AsyncTaskCompat<Void, Void, Integer>() {
            @Override
            protected void onPostExecute(Integer integer) {
                closeProgressDialog();
                if (integer == 0) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(R.string.public_failed);
                }
            }

            @Override
            protected Integer doInBackground(Void... avoid) {
                // The SDK's integer code goes straight to onPostExecute, where 0 is success.
                return AppSdk.setTemporaryPresence(params);
            }
        }.executeParallel();
    }

    /**
     * Each entry writes its status key into params, updates the icon and label, then calls
     * loadStatusInfo. That call moves this.status and replaces the message text. The sheet is
     * rebuilt on every open, so the selected mark follows the latest choice.
     */
    private void showStatusDialog() {
        ActionSheetDialog acDialog = new ActionSheetDialog(this);
        acDialog.addItem(R.string.presence_available, R.drawable.status_available, getStatusIconRes("available"), which -> {
            params.put("temporary_presence_status", "available");
            statusIcon.setImageResource(R.drawable.status_available);
            statusText.setText(R.string.presence_available);
            loadStatusInfo("available");
        }, null);
        acDialog.addItem(R.string.presence_away, R.drawable.status_away, getStatusIconRes("away"), which -> {
            params.put("temporary_presence_status", "away");
            statusIcon.setImageResource(R.drawable.status_away);
            statusText.setText(R.string.presence_away);
            loadStatusInfo("away");
        }, null);
        acDialog.addItem(R.string.presence_dnd, R.drawable.status_dnd, getStatusIconRes("do_not_disturb"), which -> {
            params.put("temporary_presence_status", "do_not_disturb");
            statusIcon.setImageResource(R.drawable.status_dnd);
            statusText.setText(R.string.presence_dnd);
            loadStatusInfo("do_not_disturb");
        }, null);
        acDialog.addItem(R.string.presence_lunch_break, R.drawable.status_lunch_break, getStatusIconRes("launch"), which -> {
            params.put("temporary_presence_status", "launch");
            statusIcon.setImageResource(R.drawable.status_lunch_break);
            statusText.setText(R.string.presence_lunch_break);
            loadStatusInfo("launch");
        }, null);
        acDialog.addItem(R.string.presence_business_trip, R.drawable.status_on_trip, getStatusIconRes("business_trip"), which -> {
            params.put("temporary_presence_status", "business_trip");
            statusIcon.setImageResource(R.drawable.status_on_trip);
            statusText.setText(R.string.presence_business_trip);
            loadStatusInfo("business_trip");
        }, null);
        acDialog.addItem(R.string.settings_presence_off_work, R.drawable.status_off_work, getStatusIconRes("off_work"), which -> {
            params.put("temporary_presence_status", "off_work");
            statusIcon.setImageResource(R.drawable.status_off_work);
            statusText.setText(R.string.settings_presence_off_work);
            loadStatusInfo("off_work");
        }, null);
        acDialog.build();
        acDialog.setCancelable(true);
        acDialog.setCanceledOnTouchOutside(true);
        acDialog.show();
    }

    /**
     * Example: expireTime "01:00" splits to hour 1 and minute 0, which become wheel indices 1 and
     * 0.
     */
    private void showTimeDialog() {
        String[] split = expireTime.split(":");
        String cacheHour = split[0];
        String cacheMinute = split[1];
        int hour = Integer.parseInt(cacheHour);
        int minute = Integer.parseInt(cacheMinute);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_temporary_time, null);
        List<String> hours = new ArrayList<>();
        List<String> minutes = new ArrayList<>();
        // Builds hours 0 to 23 and minutes 0 to 59 as plain integer strings. The int value is then
        // looked up as a string, so "01" still finds "1".
        for (int i = 0; i < 60; i++) {
            if (i < 24) {
                hours.add(i + "");
            }
            minutes.add(i + "");
        }
        LoopView lvHour = dialogView.findViewById(R.id.lvHour);
        LoopView lvMinute = dialogView.findViewById(R.id.lvMinute);
        TextView tvHourDesc = dialogView.findViewById(R.id.tvHourDesc);
        TextView tvMinuteDesc = dialogView.findViewById(R.id.tvMinuteDesc);
        int hourIndex = hours.indexOf("" + hour);
        int minuteIndex = minutes.indexOf("" + minute);
        lvHour.setItems(hours);
        // Falls back to minute 0 and hour index 1, which is one hour, when the parsed value is not
        // in range.
        if (minuteIndex == -1) minuteIndex = 0;
        if (hourIndex == -1) hourIndex = 1;
        lvHour.setInitPosition(hourIndex);
        lvMinute.setItems(minutes);
        lvMinute.setInitPosition(minuteIndex);
        lvHour.setOnItemScrollListener(new OnItemScrollListener() {
            @Override
            public void onItemScrolling(LoopView loopView, int index, int selectedItem, int disPlayItem, int other) {
                // Index 1 takes the singular unit label, any other index the plural.
                tvHourDesc.setText(index == 1 ? R.string.public_hour2 : R.string.public_hours);
            }

            @Override
            public void onItemScrollStateChanged(LoopView loopView, int index, int disPlayItem, int other) {

            }
        });
        lvMinute.setOnItemScrollListener(new OnItemScrollListener() {
            @Override
            public void onItemScrolling(LoopView loopView, int index, int selectedItem, int disPlayItem, int other) {
                tvMinuteDesc.setText(index == 1 ? R.string.public_min : R.string.public_mins);
            }

            @Override
            public void onItemScrollStateChanged(LoopView loopView, int index, int disPlayItem, int other) {

            }
        });
        new AlertDialog.Builder(this).setView(dialogView)
                .setPositiveButton(R.string.public_ok, (dialog, which) -> {
                    String hourItem = lvHour.getSelectedItemValue();
                    String minuteItem = lvMinute.getSelectedItemValue();
                    String expireText = formatDuration(Integer.parseInt(hourItem), Integer.parseInt(minuteItem));
                    // Zero hours and zero minutes format to an empty string, which is rejected
                    // with a toast; the previous duration stays.
                    if (TextUtils.isEmpty(expireText)) {
                        showToast(R.string.settings_presence_temporary_time);
                        return;
                    }
                    // Example: 2 h 5 min gives 7200 + 300 = 7500 seconds.
                    long seconds = 3600 * Integer.parseInt(hourItem) + 60 * Integer.parseInt(minuteItem);
                    // Stored back so the next picker opens on this duration.
                    this.expireTime = TimeUtil.getTimeString(seconds * 1000);
                    this.expireText.setText(expireText);
                    params.put("temporary_seconds", seconds);
                }).setNegativeButton(R.string.public_cancel, null).create().show();
    }

    @Override
    public void findView() {
        // Defaults match the initial screen: away, one hour.
        params.put("ext_id", ExtensionCache.getMyExtension().getExtId());
        params.put("temporary_presence_status", "away");
        params.put("temporary_seconds", 3600);
        statusIcon = findViewById(R.id.ivPresence);
        statusText = findViewById(R.id.tvPresence);
        expireText = findViewById(R.id.tvExpireTime);
        // This local String shadows the field; this.expireText below is the TextView.
        String expireText = String.format("%s %s", 1, getString(R.string.public_hour2));
        this.expireText.setText(expireText);
        informationEdit = findViewById(R.id.etTemporaryStatus);
        TextHelper.bindInputLimit(informationEdit, 255, RegexValidator.getNoSpecialPattern(), true);
        // Fills the message box with the saved information for the default status.
        loadStatusInfo("away");
        TextView tvDesc = findViewById(R.id.tvDesc);
        tvDesc.setText(getString(R.string.settings_presence_temporary_status_desc, getString(R.string.app_name)));
        findViewById(R.id.etTemporaryStatus);
        findViewById(R.id.rlPresence).setOnClickListener(v -> showStatusDialog());
        findViewById(R.id.rlExpireTime).setOnClickListener(v -> showTimeDialog());
        setRightIv(R.drawable.complete, v -> save());
    }

    /**
     * Example: (1, 30) gives "1 <hour> 30 <mins>", and (2, 1) gives "2 <hours> 1 <min>". A zero
     * part is omitted, and (0, 0) gives "".
     */
    private String formatDuration(int hours, int mins) {
        StringBuilder sb = new StringBuilder();
        if (hours > 1) {
            sb.append(hours).append(" ").append(getString(R.string.public_hours));
        } else if (hours > 0) {
            sb.append(hours).append(" ").append(getString(R.string.public_hour2));
        }
        if (mins > 1) {
            sb.append(sb.length() > 0 ? " " : "").append(mins).append(" ").append(getString(R.string.public_mins));
        } else if (mins > 0) {
            sb.append(sb.length() > 0 ? " " : "").append(mins).append(" ").append(getString(R.string.public_min));
        }
        return sb.toString();
    }

    /**
     * 加载不同presence状态对应的状态信息说明
     */
    private void loadStatusInfo(String status) {
        // Updating this.status here keeps the sheet's selected mark in step with the last choice.
        this.status = status;
        // Looks up the stored presence for this key. A typed message is replaced, and a missing
        // entry or empty information clears the box.
        PSeriesPresenceModel seriesPresence = PresenceManager.getInstance().getPSeriesPresence(status);
        if (seriesPresence != null) {
            String information = seriesPresence.getInformation();
            informationEdit.setText(TextUtils.isEmpty(information) ? "" : information);
        } else {
            informationEdit.setText("");
        }
    }

    private int getStatusIconRes(String status) {
        // 0 means no marker icon for entries other than the current status.
        return Objects.equals(status, this.status) ? R.drawable.presence_select : 0;
    }
}
