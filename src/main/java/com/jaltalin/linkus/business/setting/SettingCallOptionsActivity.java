/*
 * Edits call waiting, do-not-disturb and the ring timeout, and links to the ring strategy and call
 * forwarding screens. findView reads the cached SettingConfModel once and turns its values into
 * checkbox states, the "yes"/"no" strings callWaitingValue and dndValue, and the timeout text. The
 * checkbox listeners keep those strings in step with the boxes. The timeout is picked from an
 * action sheet into the edit text. The toolbar save button runs saveOtherSettings on a background
 * task, which sends all three values through a blocking AppSdk2 call and updates the cached config
 * only when that call returns 0.
 */
package com.jaltalin.linkus.business.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.estech.emobile.R;
import com.jaltalin.linkus.dialer.CallDialogHelper;
import com.jaltalin.linkus.extension.SettingConfManager;
import com.jaltalin.linkus.jni.AppSdk2;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.widget.ErrorEditText;
import com.jaltalin.linkus.libs.widget.actionsheet.ActionSheetDialog;
import com.jaltalin.linkus.model.SettingConfModel;

public class SettingCallOptionsActivity extends ToolBarActivity {

    private TextView ringStrategyTv;
    private TextView callForwardingTv;
    /**
     * Shown in the action sheet and copied verbatim into the edit text; saveOtherSettings later
     * runs Integer.parseInt on that text, so each entry must be an integer string.
     */
    private String[] ringTimeOutOptions = {"15", "30", "60", "120", "300"};
    /**
     * Raw values from the cached config; they are set to "" when empty so the equalsIgnoreCase
     * checks below never run on null.
     */
    private String callWaiting, dnd;
    /**
     * Stays 0 when there is no config model, so the edit text then shows "0".
     */
    private int ringTimeOut;
    private CheckBox callWaitingCb = null;
    private CheckBox dndCb = null;
    private View otherRingOutContainer = null;
    private ErrorEditText otherRingOutEt = null;
    /**
     * The "yes"/"no" strings actually sent on save; initialised in findView and kept current by
     * the checkbox listeners.
     */
    private String callWaitingValue, dndValue;

    public SettingCallOptionsActivity() {
        super(R.layout.activity_call_options, R.string.setting_call_option);
    }

    @Override
    public void findView() {

        // Save shows a progress dialog and runs the blocking SDK call off the main thread; the
        // result is reported in onPostExecute on the main thread.
        setRightIv(R.drawable.complete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(R.string.public_saving, true);
                new AsyncTaskCompat<Void, Void, Integer>() {

                    @Override
                    protected Integer doInBackground(Void... params) {
                        return saveOtherSettings();
                    }

                    @Override
                    protected void onPostExecute(Integer result) {
                        closeProgressDialog();
                        // Only a return code of 0 counts as success; any other SDK code shows the
                        // generic failure toast.
                        if (result == 0) {
                            showToast(R.string.public_succeed);
                        } else {
                            showToast(R.string.public_failed);
                        }
                    }
                }.executeParallel();
            }
        });

        ringStrategyTv = (TextView) findViewById(R.id.setting_ring_strategy_tv);
        callForwardingTv = (TextView) findViewById(R.id.setting_call_forwarding_tv);
        callWaitingCb = (CheckBox) findViewById(R.id.setting_call_waiting_cb);
        dndCb = (CheckBox) findViewById(R.id.setting_dnd_cb);
        otherRingOutContainer = findViewById(R.id.setting_other_ring_out_container);
        otherRingOutEt = (ErrorEditText) findViewById(R.id.setting_other_ring_out_edt);

        // If the manager has no model, callWaiting and dnd stay null and ringTimeOut stays 0 until
        // the checks below.
        SettingConfModel settingConfModel = SettingConfManager.getInstance().getSettingConf();
        if (settingConfModel != null) {
            callWaiting = settingConfModel.getCallWaiting();
            dnd = settingConfModel.getDnd();
            ringTimeOut = settingConfModel.getRingTimeOut();
        }

        if (TextUtils.isEmpty(callWaiting)) {
            callWaiting = "";
        }

        if (TextUtils.isEmpty(dnd)) {
            dnd = "";
        }

        // Any value other than a case-insensitive "yes", including "", becomes unchecked with
        // "no"; for example "YES" checks the box and stores the normalised "yes".
        if (callWaiting.equalsIgnoreCase("yes")) {
            callWaitingValue = "yes";
            callWaitingCb.setChecked(true);
        } else {
            callWaitingCb.setChecked(false);
            callWaitingValue = "no";
        }

        if (dnd.equalsIgnoreCase("yes")) {
            dndValue = "yes";
            dndCb.setChecked(true);
        } else {
            dndCb.setChecked(false);
            dndValue = "no";
        }

        otherRingOutEt.setText(String.valueOf(ringTimeOut));
        // Listeners are attached only after the initial setChecked calls, so loading the saved
        // state does not run them.
        setListener();
    }

    public void setListener() {

        ringStrategyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SettingDestinateActivity.class);
                startActivity(intent);

            }
        });

        callForwardingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SettingCallForwardingActivity.class);
                startActivity(intent);
            }
        });

        otherRingOutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener's position is treated as 1-based, so position 1 writes
                // ringTimeOutOptions[0], which is "15".
                CallDialogHelper.showMultiChoice(activity, ringTimeOutOptions, new ActionSheetDialog.OnItemClickListener() {

                    @Override
                    public void onClick(int position) {
                        otherRingOutEt.setText(ringTimeOutOptions[position - 1]);
                    }
                });
            }
        });

        callWaitingCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Setting the box to the state it already has does not fire the listener again;
                // what matters here is updating callWaitingValue.
                if (isChecked) {
                    callWaitingCb.setChecked(true);
                    callWaitingValue = "yes";
                } else {
                    callWaitingCb.setChecked(false);
                    callWaitingValue = "no";
                }
            }
        });

        dndCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dndCb.setChecked(true);
                    dndValue = "yes";
                } else {
                    dndCb.setChecked(false);
                    dndValue = "no";
                }
            }
        });
    }

    /**
     * Runs on the background task and reads the timeout from the edit text, trimmed and parsed
     * twice. The cached config is changed only when the SDK returns 0, so a failed save leaves the
     * cache as it was. The return code goes straight to onPostExecute.
     */
    private int saveOtherSettings() {
        int ret = AppSdk2.setOtherSettingBlock(callWaitingValue, dndValue, Integer.parseInt(otherRingOutEt.getText().toString().trim()));

        // 改变设置信息的值
        if (ret == 0) {
            // 设置config
            SettingConfManager.getInstance().updateCallSettings(callWaitingValue, dndValue, Integer.parseInt(otherRingOutEt.getText().toString().trim()));
        }
        return ret;
    }

}
