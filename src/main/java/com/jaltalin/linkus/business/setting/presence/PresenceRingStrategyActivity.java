/*
 * Edits which endpoints ring for a presence status, in a main (ring1) step and an alternate
 * (ring2) step. getIntentData builds one toggle row per step and device type, and creates the
 * adapter, so it must run before setListener attaches the click handler. Endpoints and mobile rows
 * always appear; desktop and web rows appear only when the user info and login allow them. Each
 * tap flips a row, records the value in both requestParams and the presence model, keeps at least
 * one main-step row on, and updates which rows are tappable. save posts the status plus the
 * toggled keys and returns the model with RESULT_OK.
 */
package com.jaltalin.linkus.business.setting.presence;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.estech.emobile.R;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.extension.PresenceManager;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.model.PSeriesPresenceModel;
import com.jaltalin.linkus.model.PSeriesUserInfo;
import com.jaltalin.linkus.model.ResultModel;
import com.jaltalin.linkus.model.RingStrategyModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PresenceRingStrategyActivity extends ToolBarActivity {

    private RecyclerView ringList;
    private RingStrategyAdapter ringAdapter;
    /**
     * Starts with only the status. Each toggle adds or overwrites its own key, so the request
     * carries just the fields touched in this session. This map is the single entry sent in
     * presence_list.
     */
    private HashMap<String, Object> requestParams = new HashMap<>();
    private PSeriesPresenceModel presenceModel;
    /**
     * Both stay 0 when no user info is available. That hides the desktop and web rows and leaves
     * them out of the enabled check.
     */
    private int desktopClientEnabled;
    private int webClientEnabled;

    public PresenceRingStrategyActivity() {
        super(R.layout.activity_presence_ring_strategy, R.string.setting_ring_strategy);
    }

    @Override
    public void findView() {
        ringList = findViewById(R.id.rvRingStrategy);
        
        getIntentData();

        setListener();
    }

    public void setListener() {
        setRightIv(R.drawable.complete, view -> {
            save();
        });

        ringAdapter.setOnItemChildClickListener((adapter, view, position) -> {

            List<RingStrategyModel> ringModelList = ringAdapter.getData();
            RingStrategyModel ringModel = ringModelList.get(position);
            // Rows marked unselectable ignore taps. Selectability is set when the rows are built
            // and rewritten after every toggle.
            if (!ringModel.isSelectable()) {
                return;
            }

            // Flips 0 to 1 and any other value to 0. For example, an enabled mobile row (1)
            // becomes 0.
            ringModel.setEnable(ringModel.getEnable() == 0 ? 1 : 0);
            switch (ringModel.getRsType()) {
                case "enb_ring1_endpoints":
                    requestParams.put("enb_ring1_endpoints", ringModel.getEnable());
                    presenceModel.setEnb_ring1_endpoints(ringModel.getEnable());
                    // Only the main-step cases call revertRingStep, so a main-step toggle may be
                    // undone at once, while all alternate-step rows can be off.
                    revertRingStep(ringModel, "enb_ring1_endpoints");
                    break;
                case "enb_ring1_mobile_client":
                    requestParams.put("enb_ring1_mobile_client", ringModel.getEnable());
                    presenceModel.setEnb_ring1_mobile_client(ringModel.getEnable());
                    revertRingStep(ringModel, "enb_ring1_mobile_client");
                    break;
                case "enb_ring1_desktop_client":
                    requestParams.put("enb_ring1_desktop_client", ringModel.getEnable());
                    presenceModel.setEnb_ring1_desktop_client(ringModel.getEnable());
                    revertRingStep(ringModel, "enb_ring1_desktop_client");
                    break;
                case "enb_ring1_web_client":
                    requestParams.put("enb_ring1_web_client", ringModel.getEnable());
                    presenceModel.setEnb_ring1_web_client(ringModel.getEnable());
                    revertRingStep(ringModel, "enb_ring1_web_client");
                    break;
                case "enb_ring2_endpoints":
                    requestParams.put("enb_ring2_endpoints", ringModel.getEnable());
                    presenceModel.setEnb_ring2_endpoints(ringModel.getEnable());
                    break;
                case "enb_ring2_mobile_client":
                    requestParams.put("enb_ring2_mobile_client", ringModel.getEnable());
                    presenceModel.setEnb_ring2_mobile_client(ringModel.getEnable());
                    break;
                case "enb_ring2_desktop_client":
                    requestParams.put("enb_ring2_desktop_client", ringModel.getEnable());
                    presenceModel.setEnb_ring2_desktop_client(ringModel.getEnable());
                    break;
                case "enb_ring2_web_client":
                    requestParams.put("enb_ring2_web_client", ringModel.getEnable());
                    presenceModel.setEnb_ring2_web_client(ringModel.getEnable());
                    break;
                default:
                    break;
            }



            // After the change, rows for which the clicked row's isDifferentRingStep check is true
            // are locked while the clicked row is on, and become tappable again once it is off.
            for (RingStrategyModel clickModel : ringModelList) {
                if (ringModel.isDifferentRingStep(clickModel)) {
                    clickModel.setSelectable(ringModel.getEnable() != 1);
                }
            }
            ringAdapter.notifyDataSetChanged();
        });
    }

    public static void launch(Activity activity, PSeriesPresenceModel presenceModel) {
        Intent intent = new Intent(activity, PresenceRingStrategyActivity.class);
        intent.putExtra("data", presenceModel);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Reads the model and the client flags, then builds rows in display order: all main-step rows
     * first, then the alternate-step rows.
     */
    private void getIntentData() {
        presenceModel = (PSeriesPresenceModel) getIntent().getSerializableExtra("data");
        PSeriesUserInfo userInfo = PresenceManager.getInstance().getUserInfo();
        if (userInfo != null) {
            desktopClientEnabled = userInfo.getEnb_desktop_client();
            webClientEnabled = userInfo.getEnb_web_client();
        }
        if (presenceModel == null) {
            return;
        }
        // The status is always part of the request, even if no row is toggled.
        requestParams.put("status", presenceModel.getStatus());

        int ringMainSelect = presenceModel.getEnb_ring1_endpoints();
        int ringMainMobileSelect = presenceModel.getEnb_ring1_mobile_client();
        int ringMainDesktopSelect = presenceModel.getEnb_ring1_desktop_client();
        int ringMainWebSelect = presenceModel.getEnb_ring1_web_client();

        int ringAlterSelect = presenceModel.getEnb_ring2_endpoints();
        int ringAlterMobileSelect = presenceModel.getEnb_ring2_mobile_client();
        int ringAlterDesktopSelect = presenceModel.getEnb_ring2_desktop_client();
        int ringAlterWebSelect = presenceModel.getEnb_ring2_web_client();

        List<RingStrategyModel> ringStrategyList = new ArrayList<>();

        // 1. set main ring
        ringStrategyList.add(new RingStrategyModel("enb_ring1_endpoints", getString(R.string.presence_ipphone), ringAlterSelect == 0, ringMainSelect));
        // A row starts tappable only when its counterpart in the other step is 0. For example,
        // with alternate mobile at 1 the main mobile row starts locked, and vice versa.
        ringStrategyList.add(new RingStrategyModel("enb_ring1_mobile_client", getString(R.string.presence_mobile_client, getString(R.string.app_name)), ringAlterMobileSelect == 0, ringMainMobileSelect));
        if (desktopClientEnabled == 1) {
            ringStrategyList.add(new RingStrategyModel("enb_ring1_desktop_client", getString(R.string.presence_pc_client, getString(R.string.app_name)), ringAlterDesktopSelect == 0, ringMainDesktopSelect));
        }
        if (isWebClientAllowed()) {
            ringStrategyList.add(new RingStrategyModel("enb_ring1_web_client", getString(R.string.presence_web_client, getString(R.string.app_name)), ringAlterWebSelect == 0, ringMainWebSelect));
        }

        // 2. set alter ring
        ringStrategyList.add(new RingStrategyModel("enb_ring2_endpoints", getString(R.string.presence_ipphone), ringMainSelect == 0, ringAlterSelect));
        ringStrategyList.add(new RingStrategyModel("enb_ring2_mobile_client", getString(R.string.presence_mobile_client, getString(R.string.app_name)), ringMainMobileSelect == 0, ringAlterMobileSelect));
        if (desktopClientEnabled == 1) {
            ringStrategyList.add(new RingStrategyModel("enb_ring2_desktop_client", getString(R.string.presence_pc_client, getString(R.string.app_name)), ringMainDesktopSelect == 0, ringAlterDesktopSelect));
        }
        if (isWebClientAllowed()) {
            ringStrategyList.add(new RingStrategyModel("enb_ring2_web_client", getString(R.string.presence_web_client, getString(R.string.app_name)), ringMainWebSelect == 0, ringAlterWebSelect));
        }

        ringAdapter = new RingStrategyAdapter(ringStrategyList);
        ringList.setAdapter(ringAdapter);
        ringList.setLayoutManager(new LinearLayoutManager(PresenceRingStrategyActivity.this));
    }

    /**
     * Web rows need both the user's web-client flag equal to 1 and multi-call enabled for the
     * login.
     */
    private boolean isWebClientAllowed() {
        return webClientEnabled == 1 && LoginManager.isMultiCallEnabled();
    }

    /**
     * 保存修改修改
     */
    private void save() {
        // There is no unchanged-state check here, so saving with no toggles still sends the status
        // alone.
        if (!isNetworkConnected()) {
            return;
        }
        String reqBody = buildRequestBody();
        Logger.log("提交响铃策略更改信息：%s", reqBody);
        // A null body means no main-step value is on. buildRequestBody has already shown the hint,
        // so nothing is sent.
        if (reqBody == null) {
            return;
        }
        showProgressDialog(R.string.public_saving, true);

        new AsyncTaskCompat<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                ResultModel resultModel = AppSdk.updatePSeriesPersonalInfo(reqBody);
                return resultModel != null ? resultModel.getCode() : 1;
            }

            @Override
            protected void onPostExecute(Integer data) {
                closeProgressDialog();
                if (data == 0) {
                    // The model was already updated during the taps, so it is returned as is.
                    setResult(RESULT_OK, new Intent().putExtra("data", presenceModel));
                    finish();
                } else {
                    showToast(R.string.public_failed);
                }
            }
        }.executeParallel();
    }

    private String buildRequestBody() {
        HashMap<String, Object> param = new HashMap<>();
        // 1. 将 HashMap 中的值转换为 JSON 字符串
        param.put("id", ExtensionCache.getMyExtension().getExtId());
        List<HashMap<String, Object>> presences = new ArrayList<>();
        // Refuses to build a body unless some visible main-step value is 1, and shows the
        // ring-first hint instead.
        if (hasEnabledRingStep()) {
            presences.add(requestParams);
            param.put("presence_list", presences);
            return JSON.toJSONString(param);
        } else {
            showToast(R.string.presence_tip_ring_first);
            return null;
        }
    }

    /**
     * 判断是否有 ring 开启
     */
    private boolean hasEnabledRingStep() {
        // Only main-step values of visible device types count. For example, endpoints 0, mobile 0
        // and desktop 1 with the desktop client off gives false, since the desktop value is never
        // added.
        List<Integer> enableValues = new ArrayList<>();
        int ringMainSelect = presenceModel.getEnb_ring1_endpoints();
        int ringMainMobileSelect = presenceModel.getEnb_ring1_mobile_client();
        int ringMainDesktopSelect = presenceModel.getEnb_ring1_desktop_client();
        int ringMainWebSelect = presenceModel.getEnb_ring1_web_client();

        enableValues.add(ringMainSelect);
        enableValues.add(ringMainMobileSelect);
        if (desktopClientEnabled == 1) {
            enableValues.add(ringMainDesktopSelect);
        }
        if (isWebClientAllowed()) {
            enableValues.add(ringMainWebSelect);
        }
        return enableValues.indexOf(1) == -1 ? false : true;
    }

    /**
     * 当没有响铃策略开启时，需要还原开启值， 不然不会调用请求保存
     */
    private void revertRingStep(RingStrategyModel ringModel, String status) {
        // Runs right after a main-step row was switched. If that left every counted main-step
        // value at 0, the row is forced back to 1 in the row, the request map and the model. The
        // selectability loop that follows and the saved request then both see it on. The status
        // argument is the field key, not a presence status.
        if (!hasEnabledRingStep()) {
            showToast(R.string.presence_tip_ring_first);
            ringModel.setEnable(1);
            requestParams.put(status, 1);
            if ("enb_ring1_endpoints".equals(status)) {
                presenceModel.setEnb_ring1_endpoints(1);
            } else if ("enb_ring1_mobile_client".equals(status)) {
                presenceModel.setEnb_ring1_mobile_client(1);
            } else if ("enb_ring1_desktop_client".equals(status)) {
                presenceModel.setEnb_ring1_desktop_client(1);
            } else if ("enb_ring1_web_client".equals(status)) {
                presenceModel.setEnb_ring1_web_client(1);
            }
        }
    }
}
