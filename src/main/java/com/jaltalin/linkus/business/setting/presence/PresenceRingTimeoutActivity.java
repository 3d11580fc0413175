/*
 * Lets the user pick how long a call rings for one presence status and saves the choice to the
 * PBX. The start helper passes a PSeriesPresenceModel in the "data" extra. findView reads its
 * ring_timeout and status, then builds eight tags into a RingTimeoutAdapter: seven fixed second
 * values plus a custom slot at index 7. The complete icon compares the adapter's selected value
 * with the original value. If it changed, JSON is sent through AppSdk on a background task, and on
 * code 0 the updated model is returned as the activity result.
 */
package com.jaltalin.linkus.business.setting.presence;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.estech.emobile.R;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.PSeriesPresenceModel;
import com.jaltalin.linkus.model.ResultModel;
import com.jaltalin.linkus.model.TagModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class PresenceRingTimeoutActivity extends ToolBarActivity {
    private RingTimeoutAdapter ringAdapter;
    /**
     * Timeout in seconds read from the incoming model; stays 0 when no model was passed. It picks
     * the preselected tag and detects an unchanged save.
     */
    private int ringTimeout;
    private List<TagModel> tags = new ArrayList<>();
    /**
     * Status of the edited presence, sent back unchanged alongside the new timeout.
     */
    private String presenceStatus;
    private PSeriesPresenceModel presenceModel;

    public PresenceRingTimeoutActivity() {
        super(R.layout.activity_presence_ring_timeout, R.string.setting_ring_timeout);
    }

    @Override
    public void findView() {
        // May be null when started without the extra; ringTimeout and presenceStatus then keep
        // their defaults.
        presenceModel = (PSeriesPresenceModel) getIntent().getSerializableExtra("data");
        RecyclerView rvTimeout = findViewById(R.id.rvRingTimeout);
        // Created empty; loadTags supplies the list once ringTimeout is known.
        ringAdapter = new RingTimeoutAdapter(null);
        rvTimeout.setLayoutManager(new LinearLayoutManager(this));
        rvTimeout.setAdapter(ringAdapter);
        if (presenceModel != null) {
            ringTimeout = presenceModel.getRing_timeout();
            presenceStatus = presenceModel.getStatus();
        }

        // Must run after ringTimeout is read above, because each tag's selected flag is computed
        // from it.
        loadTags();

        setRightIv(R.drawable.complete, view -> saveRingTimeout());
        ringAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Index 7 is the custom slot appended last by loadTags. Picking a preset clears its
            // value so the custom row shows no stale number.
            if (position != 7) {
                ringAdapter.getData().get(7).setValue(null);
                selectTag(position);
            } else {
                //自定义
                showCustomTimeoutDialog();
            }
        });
    }

    /**
     * Keeps single selection: only the tapped index is flagged, then the whole list is redrawn.
     */
    private void selectTag(int position) {
        for (int i = 0; i < ringAdapter.getData().size(); i++) {
            if (position == i) {
                ringAdapter.getData().get(i).setSelect(true);
            } else {
                ringAdapter.getData().get(i).setSelect(false);
            }
        }
        ringAdapter.notifyDataSetChanged();
    }

    private void loadTags() {
        tags.add(new TagModel(10, "10", ringTimeout == 10));
        tags.add(new TagModel(15, "15", ringTimeout == 15));
        tags.add(new TagModel(20, "20", ringTimeout == 20));
        tags.add(new TagModel(30, "30", ringTimeout == 30));
        tags.add(new TagModel(60, "60", ringTimeout == 60));
        tags.add(new TagModel(120, "120", ringTimeout == 120));
        tags.add(new TagModel(300, "300", ringTimeout == 300));
        // Example: ringTimeout 45 matches no preset, so the custom slot gets value "45" and is
        // selected. With 30, the fourth tag is selected and the custom slot stays empty.
        if (hasSelectedTag(tags)) {
            tags.add(new TagModel(0, "", false));
        } else {
            tags.add(new TagModel(0, ringTimeout + "", true));
        }
        ringAdapter.setList(tags);
    }

    private void showCustomTimeoutDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_ring_timeout, null);
        EditText etTimeout = view.findViewById(R.id.etTimeout);
        // Prefills the field with whatever is currently selected, preset or custom.
        etTimeout.setText(String.valueOf(getSelectedTimeout()));
        etTimeout.setSelection(etTimeout.getText().length());
        etTimeout.requestFocus();
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.call_prefix_custom);

        new AlertDialog.Builder(this).setView(view)
                .setPositiveButton(R.string.public_ok, (dialog, which) -> {
                    String value = etTimeout.getText().toString();
                    // Accepts 5 to 300 inclusive. Empty or out-of-range input only shows a toast
                    // and leaves the selection unchanged.
                    if (!TextUtils.isEmpty(value) && Integer.parseInt(value) >= 5 && Integer.parseInt(value) <= 300) {
                        ringAdapter.getData().get(7).setValue(value);
                        selectTag(7);
                        dialog.dismiss();
                    } else {
                        showToast(R.string.settings_presence_ring_timeout_limit);
                    }
                }).setNegativeButton(R.string.public_cancel, null).create().show();
    }

    private boolean hasSelectedTag(List<TagModel> tags) {
        for (TagModel tag : tags) {
            if (tag.isSelect()) {
                return true;
            }
        }
        return false;
    }

    private int getSelectedTimeout() {
        return ringAdapter.getSelectedValue();
    }

    /**
     * Returns without saving when there is no network.
     */
    private void saveRingTimeout() {
        if (!isNetworkConnected()) {
            return;
        }
        //没做改动，不请求
        int selected = ringAdapter.getSelectedValue();
        // Unchanged value: closes without setting a result, so the caller keeps its model.
        if (selected == ringTimeout) {
            Logger.info("超时时间无改动，不需要保存");
            finish();
        } else {
            showProgressDialog(R.string.public_saving, true);
            new AsyncTaskCompat<Void, Void, Integer>() {
                @Override
                protected void onPostExecute(Integer integer) {
                    closeProgressDialog();
                    // Code 0 means success; a null ResultModel was mapped to 1 and counts as
                    // failure.
                    if (integer == 0) {
                        presenceModel.setRing_timeout(selected);
                        // Returns the updated model under the same "data" key it arrived with.
                        setResult(RESULT_OK, new Intent().putExtra("data", presenceModel));
                        finish();
                    } else {
                        showToast(R.string.public_failed);
                    }
                }

                @Override
                protected Integer doInBackground(Void... voids) {
                    String presenceJson = buildPresenceJson(selected);
                    Logger.info("提交响铃超时配置：%s", presenceJson);
                    ResultModel resultModel = AppSdk.updatePSeriesPersonalInfo(presenceJson);
                    return resultModel != null ? resultModel.getCode() : 1;
                }
            }.executeParallel();
        }
    }

    /**
     * Produces an object with "id" (own extension id) and a one-element "presence_list" holding
     * status and ring_timeout.
     */
    @NotNull
    private String buildPresenceJson(int selected) {
        Map<String, Object> params = new HashMap<>();
        List<Map<String, Object>> presence_list = new ArrayList<>();
        Map<String, Object> presence = new HashMap<>();
        presence.put("status", presenceStatus);
        presence.put("ring_timeout", selected);
        presence_list.add(presence);
        params.put("id", ExtensionCache.getMyExtension().getExtId());
        params.put("presence_list", presence_list);
        return JSON.toJSONString(params);
    }

    /**
     * Launches for a result with request code 0, so the caller can pick up the returned model.
     */
    public static void start(Activity activity, PSeriesPresenceModel presenceModel) {
        Intent intent = new Intent(activity, PresenceRingTimeoutActivity.class);
        intent.putExtra("data", presenceModel);
        activity.startActivityForResult(intent, 0);
    }
}
