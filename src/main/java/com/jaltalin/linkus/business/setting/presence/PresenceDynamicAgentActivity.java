/*
 * Lets the user pick one dynamic-agent action for a presence status and saves it. findView reads
 * the presence model from the "data" extra and fills a single-choice list whose options depend on
 * whether the status is "available". It also wires the toolbar check icon to save. save sends a
 * changed choice to the server on a background task, and on success returns the updated model to
 * the caller with RESULT_OK.
 */
package com.jaltalin.linkus.business.setting.presence;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.estech.emobile.R;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.model.PSeriesPresenceModel;
import com.jaltalin.linkus.model.ResultModel;
import com.jaltalin.linkus.model.TagModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class PresenceDynamicAgentActivity extends ToolBarActivity {

    private RecyclerView rvAgentAction;
    private DynamicAgentActionAdapter dynamicAgentAdapter;
    private List<TagModel> tagList = new ArrayList<>();
    private PSeriesPresenceModel presenceModel;
    /**
     * Copied from the incoming model in findView; both stay null when no model was passed. The
     * status is echoed back in the request body.
     */
    private String status;
    private String originalAgentAction;

    public PresenceDynamicAgentActivity() {
        super(R.layout.activity_presence_dynamic_agent, R.string.setting_presence_agent_switch);
    }

    @Override
    public void findView() {
        presenceModel = (PSeriesPresenceModel) getIntent().getSerializableExtra("data");
        rvAgentAction = findViewById(R.id.rvAgentAction);
        dynamicAgentAdapter = new DynamicAgentActionAdapter(null);
        rvAgentAction.setLayoutManager(new LinearLayoutManager(this));
        rvAgentAction.setAdapter(dynamicAgentAdapter);
        if (presenceModel != null) {
            status = presenceModel.getStatus();
            originalAgentAction = presenceModel.getDynamic_agent_action();
        }
        // Only the exact status "available" offers login. Any other status, null included, offers
        // logout and pause instead.
        setupTags(Objects.equals("available", status), originalAgentAction);
        setRightIv(R.drawable.complete, view -> save());
        dynamicAgentAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectItem(position);
        });
    }

    /**
     * Started for a result with request code 0. The model travels under the same "data" extra that
     * findView reads and the result intent uses.
     */
    public static void launch(Activity activity, PSeriesPresenceModel presenceModel) {
        Intent intent = new Intent(activity, PresenceDynamicAgentActivity.class);
        intent.putExtra("data", presenceModel);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * 选中元素
     */
    private void selectItem(int pos) {
        // Marks the tapped row and clears every other row, so at most one tag is selected. For
        // example, tapping position 1 of [no_action, login] leaves only login selected.
        for (int i = 0; i < dynamicAgentAdapter.getData().size(); i++) {
            if (pos == i) {
                dynamicAgentAdapter.getData().get(i).setSelect(true);
            } else {
                dynamicAgentAdapter.getData().get(i).setSelect(false);
            }
        }
        dynamicAgentAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化签入签出标签
     */
    private void setupTags(boolean isAdd, String selectedAction) {
        // A tag starts selected only if it equals the saved action, so an unknown or null action
        // leaves nothing selected. For example, "available" with "login" gives no_action off and
        // login on.
        tagList.add(new TagModel(0, "no_action", Objects.equals("no_action", selectedAction)));
        if (isAdd) {
            tagList.add(new TagModel(1, "login", Objects.equals("login", selectedAction)));
        } else {
            tagList.add(new TagModel(2, "logout", Objects.equals("logout", selectedAction)));
            tagList.add(new TagModel(3, "pause", Objects.equals("pause", selectedAction)));
        }
        //顺序rv中从上到下的标签顺序
        dynamicAgentAdapter.setList(tagList);
    }

    private void save() {
        if (!isNetworkConnected()) {
            return;
        }
        String action = dynamicAgentAdapter.getSelectedValue();
        // An unchanged choice closes the screen without a request and without setting a result.
        if (Objects.equals(action, originalAgentAction)) {
            Logger.log("坐席状态无改动，不需要保存");
            finish();
            return;
        }
        showProgressDialog(R.string.public_saving, true);

        new AsyncTaskCompat<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                String reqBody = buildRequestBody(action);
                Logger.log("提交动态坐席状态配置：%s", reqBody);
                ResultModel resultModel = AppSdk.updatePSeriesPersonalInfo(reqBody);
                // A null response becomes code 1 and takes the failure branch; only code 0 counts
                // as success.
                return resultModel != null ? resultModel.getCode() : 1;
            }

            @Override
            protected void onPostExecute(Integer data) {
                closeProgressDialog();
                if (data == 0) {
                    // Updates the passed-in model in place and sends it back, so the caller can
                    // refresh without reloading.
                    presenceModel.setDynamic_agent_action(action);
                    setResult(RESULT_OK, new Intent().putExtra("data", presenceModel));
                    finish();
                } else {
                    showToast(R.string.public_failed);
                }
            }
        }.executeParallel();
    }

    @NotNull
    private String buildRequestBody(String action) {
        // Builds {"id": own extension id, "presence_list": [{"status": status,
        // "dynamic_agent_action": action}]}, a single entry for the current status.
        HashMap<String, Object> param = new HashMap<>();
        List<HashMap<String, Object>> presences = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("status", status);
        map.put("dynamic_agent_action", action);
        presences.add(map);
        param.put("id", ExtensionCache.getMyExtension().getExtId());
        param.put("presence_list", presences);
        return JSON.toJSONString(param);
    }


}
