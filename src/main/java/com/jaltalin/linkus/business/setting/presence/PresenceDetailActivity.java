/*
 * Detail screen for one P-series presence status, received as a serialized "data" extra. findView
 * reads the model, sets the title (hiding ring-related rows for do-not-disturb), fills the fields,
 * then wires listeners. Those listeners either open editor screens for result or send the
 * ring-mobile and push-notification toggles to AppSdk.updatePSeriesPersonalInfo. A successful
 * change updates presenceModel, saves it through PresenceManager and sets dataChanged, which
 * onBackPressed turns into RESULT_OK so PresenceActivity reloads its list. The pending flags hold
 * the checkbox state being submitted, so a failure or a cancelled setup can put back the previous
 * state.
 */
package com.jaltalin.linkus.business.setting.presence;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.estech.emobile.R;
import com.jaltalin.linkus.business.user.UserPropertySettingActivity;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.extension.PresenceManager;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.PSeriesPresenceModel;
import com.jaltalin.linkus.model.ResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PresenceDetailActivity extends ToolBarActivity {

    private TextView presenceInfoView;
    private TextView ringTimeoutView;
    private CheckBox ringMobileCheckBox;
    private CheckBox pushNotifyCheckBox;
    private TextView agentView;

    /**
     * Status shown on this screen; replaced when an editor returns a new model, and changed in
     * place after a toggle update succeeds.
     */
    private PSeriesPresenceModel presenceModel;

    /**
     * Checkbox state the user just asked for; its opposite is the state restored on failure, on
     * cancel or when there is no network.
     */
    private boolean ringMobilePending;
    private boolean pushNotifyPending;
    /**
     * Set by any successful change and read only when the user presses back.
     */
    private boolean dataChanged = false;

    public PresenceDetailActivity() {
        super(R.layout.activity_presence_detail, R.string.presence_available);
    }

    /**
     * 获取当前动态代理状态
     */
    private String getAgentActionText() {
        // Comparing from the literal side means a null action falls through to the no-action
        // label, like any value other than "login", "logout" or "pause".
        String agentAction = presenceModel.getDynamic_agent_action();
        if ("login".equals(agentAction)) {
            return getString(R.string.presence_agent_action_login);
        } else if ("logout".equals(agentAction)) {
            return getString(R.string.presence_agent_action_logout);
        } else if ("pause".equals(agentAction)) {
            return getString(R.string.presence_agent_action_pause);
        } else {
            return getString(R.string.presence_agent_action_no_action);
        }
    }

    private void getIntentData() {
        // Must run before the rest of findView, because every later step reads presenceModel; a
        // missing extra leaves it null.
        presenceModel = (PSeriesPresenceModel) getIntent().getSerializableExtra("data");
        Logger.debug("presenceModel ==" + JSON.toJSON(presenceModel));
    }

    private void applyStatusTitle() {
        String status = presenceModel.getStatus();

        // A null status throws NullPointerException here; statuses not listed keep the
        // constructor's "available" title.
        switch (status) {
            case "available":
                setActionBarTitle(R.string.presence_available);
                break;
            case "away":
                setActionBarTitle(R.string.presence_away);
                break;
            case "do_not_disturb":
                setActionBarTitle(R.string.presence_dnd);
                // Do-not-disturb hides the ring strategy, ring timeout, voicemail greeting and
                // ring-mobile rows; the other statuses show them all.
                findViewById(R.id.llRingStrategy).setVisibility(View.GONE);
                findViewById(R.id.llRingTimeout).setVisibility(View.GONE);
                findViewById(R.id.llVmGreeting).setVisibility(View.GONE);
                findViewById(R.id.tlRingMobile).setVisibility(View.GONE);
                break;
            case "launch":
                setActionBarTitle(R.string.presence_lunch_break);
                break;
            case "business_trip":
                setActionBarTitle(R.string.presence_business_trip);
                break;
            case "off_work":
                setActionBarTitle(R.string.settings_presence_off_work);
                break;
            default:
                break;
        }
    }

    private void showPresenceDetails() {
        String remark = presenceModel.getInformation();
        // A null or empty remark clears the field, so a previous value does not stay after a
        // reload.
        if (!TextUtils.isEmpty(remark)) {
            presenceInfoView.setText(remark);
        } else {
            presenceInfoView.setText("");
        }

        int ringTimeout = presenceModel.getRing_timeout();
        // A timeout of 30 is shown as "30s".
        ringTimeoutView.setText(String.format(Locale.getDefault(), "%ds", ringTimeout));

        int ringMobile = presenceModel.getEnb_ring_mobile();
        // Only 1 counts as enabled; 0 or any other value shows the box unchecked. The push flag
        // below follows the same rule.
        ringMobileCheckBox.setChecked(ringMobile == 1);

        int enablePush = presenceModel.getClient_push_notify();
        pushNotifyCheckBox.setChecked(enablePush == 1);

        agentView.setText(getAgentActionText());
    }

    @Override
    public void findView() {
        getIntentData();
        presenceInfoView = findViewById(R.id.tvPresenceInfo);
        ringTimeoutView = findViewById(R.id.eetRingTimeout);
        ringMobileCheckBox = findViewById(R.id.cbRingMobile);
        pushNotifyCheckBox = findViewById(R.id.cbPushNotification);
        agentView = findViewById(R.id.tvAgent);

        applyStatusTitle();
        showPresenceDetails();

        setListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any OK return marks the data as changed, even before the ring-mobile request below
            // has succeeded.
            dataChanged = true;

            // Any other OK return that carries data is taken as an editor returning an updated
            // model in "data", which replaces the local one and is saved.
            if (requestCode == 3) { // 绑定手机状态
                updateRingMobile();
            } else if (data != null) {
                presenceModel = ((PSeriesPresenceModel) data.getSerializableExtra("data"));
                PresenceManager.getInstance().savePSeriesPresence(presenceModel);
                showPresenceDetails();
            }
        } else if (requestCode == 3) {
            ringMobileCheckBox.setChecked(!ringMobilePending);
        }

    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is reported only after a change, so PresenceActivity reloads only when
        // something was saved.
        if (dataChanged) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    public void setListener() {
        presenceInfoView.setOnClickListener(view -> PresenceInfoActivity.launch(this, presenceModel));
        findViewById(R.id.rlRingTimeout).setOnClickListener(view -> PresenceRingTimeoutActivity.start(this, presenceModel));

        findViewById(R.id.dtvInternalCalls).setOnClickListener(view -> PresenceCallForwardingActivity.start(this, presenceModel, true));
        findViewById(R.id.tvExternalCalls).setOnClickListener(view -> PresenceCallForwardingActivity.start(this, presenceModel, false));
        findViewById(R.id.tvRingStrategySetting).setOnClickListener(view -> PresenceRingStrategyActivity.launch(this, presenceModel));
        findViewById(R.id.tvVoicemailGreetingSetting).setOnClickListener(view -> PresenceVoiceMailGreetingActivity.start(this));

        findViewById(R.id.rlAgent).setOnClickListener(view -> PresenceDynamicAgentActivity.launch(this, presenceModel));

        ringMobileCheckBox.setOnClickListener(view -> {
            ExtensionModel model = ExtensionCache.getMyExtension();
            String mobile = model.getMobile();
            // The click has already toggled the box when this runs, so isChecked gives the
            // requested state.
            ringMobilePending = ringMobileCheckBox.isChecked();

            if (!isNetworkConnected()) {
                ringMobileCheckBox.setChecked(!ringMobilePending);
                return;
            }

            // 绑定手机前，如果手机号码为空，则引导设置手机号码
            if (ringMobilePending && TextUtils.isEmpty(mobile)) {
                // The update waits until the mobile screen returns; onActivityResult then sends it
                // or puts the checkbox back.
                UserPropertySettingActivity.start(activity, model, "mobile");
            } else {
                updateRingMobile();
            }
        });

        pushNotifyCheckBox.setOnClickListener(view -> {
            pushNotifyPending = pushNotifyCheckBox.isChecked();

            if (!isNetworkConnected()) {
                pushNotifyCheckBox.setChecked(!pushNotifyPending);
                return;
            }

            updatePushNotify();
        });
    }

    private void updateRingMobile() {
        // Sends a body like {"id":12,"presence_list":[{"enb_ring_mobile":1,"status":"away"}]},
        // naming this status in a one-item list.
        final int ringMobile = ringMobilePending ? 1 : 0;
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("id", ExtensionCache.getMyExtension().getExtId());
        List<Map<String, Object>> presenceList = new ArrayList<>();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("enb_ring_mobile", ringMobile);
        paramsMap.put("status", presenceModel.getStatus());

        presenceList.add(paramsMap);
        bodyMap.put("presence_list", presenceList);
        // The JSON is built on the UI thread before the task starts, so the background step sends
        // a fixed body.
        String json = JSON.toJSONString(bodyMap);
        Logger.info("提交手机同振数据=%s", json);

        new AsyncTaskCompat<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                ResultModel resultModel = AppSdk.updatePSeriesPersonalInfo(json);
                return resultModel == null ? 1 : resultModel.getCode();
            }

            @Override
            protected void onPostExecute(Integer code) {
                if (code != 0) {
                    showToast(R.string.public_failed);
                    // On failure the checkbox returns to its earlier state, and the model and
                    // dataChanged stay unchanged.
                    ringMobileCheckBox.setChecked(!ringMobilePending);
                } else {
                    // The local model and saved copy change only after the server reports code 0.
                    presenceModel.setEnb_ring_mobile(ringMobile);
                    PresenceManager.getInstance().savePSeriesPresence(presenceModel);
                    dataChanged = true;
                }
            }
        }.executeParallel();
    }

    public static void start(Activity activity, PSeriesPresenceModel model) {
        Intent intent = new Intent(activity, PresenceDetailActivity.class);
        intent.putExtra("data", model);
        // Opened with request code 0; PresenceActivity reloads its list when this screen returns
        // RESULT_OK.
        activity.startActivityForResult(intent, 0);
    }

    private void updatePushNotify() {

        // Same request shape as updateRingMobile, but it carries client_push_notify for this
        // status.
        final int enablePush = pushNotifyPending ? 1 : 0;
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("id", ExtensionCache.getMyExtension().getExtId());
        List<Map<String, Object>> presenceList = new ArrayList<>();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("client_push_notify", enablePush);
        paramsMap.put("status", presenceModel.getStatus());

        presenceList.add(paramsMap);
        bodyMap.put("presence_list", presenceList);
        String json = JSON.toJSONString(bodyMap);
        Logger.info("提交手机推送设置数据=%s", json);

        new AsyncTaskCompat<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                ResultModel resultModel = AppSdk.updatePSeriesPersonalInfo(json);
                return resultModel == null ? 1 : resultModel.getCode();
            }

            @Override
            protected void onPostExecute(Integer code) {
                if (code != 0) {
                    showToast(R.string.public_failed);
                    // Failure restores the push checkbox, and the model keeps its old flag.
                    pushNotifyCheckBox.setChecked(!pushNotifyPending);
                } else {
                    presenceModel.setClient_push_notify(enablePush);
                    PresenceManager.getInstance().savePSeriesPresence(presenceModel);
                    dataChanged = true;
                }
            }
        }.executeParallel();
    }


}
