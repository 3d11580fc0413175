/*
 * Presence settings screen that follows one of two flows depending on the login type. For
 * non-P-series logins it lists PresenceModel entries from PresenceManager and switches presence
 * through AppSdk.selectPresence. For P-series logins it shows PSeriesPresenceAdapter with an added
 * temporary-setting row and sends the chosen status as JSON through
 * AppSdk.updatePSeriesPersonalInfo. Network calls run in AsyncTaskCompat background steps, and the
 * adapters are updated in onPostExecute on the UI thread. Child screens are opened for result, and
 * a RESULT_OK return reloads the list for the current login type.
 */
package com.jaltalin.linkus.business.setting.presence;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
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
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.model.PSeriesPresenceModel;
import com.jaltalin.linkus.model.PSeriesUserInfo;
import com.jaltalin.linkus.model.PresenceModel;
import com.jaltalin.linkus.model.ResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class PresenceActivity extends ToolBarActivity {

    /**
     * Passed to PresenceTemporarilyActivity so onActivityResult can tell that return apart and
     * force a fresh load of user info.
     */
    private static int requestCodeTemporary = 100;

    private SSeriesPresenceAdapter sSeriesAdapter;
    private PSeriesPresenceAdapter pSeriesAdapter;

    public PresenceActivity() {
        super(R.layout.activity_presence, R.string.presence_presence);
    }

    @Override
    public void findView() {
        RecyclerView rv = findViewById(R.id.rv);
        // Both adapters are created whatever the login type, because setListener attaches
        // listeners to both and would fail on a null adapter.
        pSeriesAdapter = new PSeriesPresenceAdapter(null);
        sSeriesAdapter = new SSeriesPresenceAdapter(null);

        if (!LoginManager.isPSeriesLogin()) {
            rv.setAdapter(sSeriesAdapter);
            loadPresenceList();
        } else {
            rv.setAdapter(pSeriesAdapter);
            loadPSeriesPresence(false);
        }

        setListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens trigger no reload.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (LoginManager.isPSeriesLogin()) {
            // A return from the temporary screen forces a refresh; any other OK result reuses the
            // cached user info when it exists.
            loadPSeriesPresence(requestCode == requestCodeTemporary);
        } else {
            loadPresenceList();
        }
    }

    /**
     * Add a click event to the list
     */
    public void setListener() {
        // Row taps are dropped without a request when isNetworkConnected reports false.
        sSeriesAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (!isNetworkConnected()) {
                return;
            }

            PresenceModel presenceModel = (PresenceModel) adapter.getData().get(position);
            selectPresence(presenceModel.getPresenceid());
        });

        sSeriesAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            PresenceModel presenceModel = (PresenceModel) adapter.getData().get(position);
            Intent intent = new Intent(activity, PresenceCommonActivity.class);
            intent.putExtra("data", presenceModel);
            // Request code 0 has no special handling; a RESULT_OK return simply reloads the list.
            startActivityForResult(intent, 0);
        });

        // The "temporarily" row opens the temporary screen; any other status goes through
        // confirmPresenceChange before it is sent.
        pSeriesAdapter.setOnItemClickListener((adapter, view, position) -> {
            String status = pSeriesAdapter.getData().get(position).getStatus();
            if ("temporarily".equals(status)) {
                PresenceTemporarilyActivity.start(this, requestCodeTemporary);
            } else {
                confirmPresenceChange(status);
            }
        });

        pSeriesAdapter.setOnItemChildClickListener((adapter, view, positin) -> {
            PSeriesPresenceModel model = (PSeriesPresenceModel) adapter.getData().get(positin);
            if ("temporarily".equals(model.getStatus())) {
                PresenceTemporarilyActivity.start(this, requestCodeTemporary);
            } else {
                PresenceDetailActivity.start(this, model);
            }
        });
    }

    private void loadPresenceList() {
        showProgressDialog(R.string.public_loading, true);

        // Builds a new list so the adapter never holds the manager's list object; a null or empty
        // manager list gives an empty adapter.
        List<PresenceModel> presenceModels = new ArrayList<>();
        List<PresenceModel> tempList = PresenceManager.getInstance().getPresenceList();
        if (CollectionUtils.isNotEmpty(tempList)) {
            presenceModels.clear();
            presenceModels.addAll(tempList);
        }

        sSeriesAdapter.setList(presenceModels);
        closeProgressDialogDelay();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PresenceActivity.class);
        context.startActivity(intent);
    }

    private void loadPSeriesPresence(boolean intoTemporary) {
        // After a return from the temporary screen, the dialog shows the success text instead of
        // the loading text while the data reloads.
        if (intoTemporary) {
            showProgressDialog(R.string.public_succeed, true);
        } else {
            showProgressDialog(R.string.public_loading, true);
        }

        // Without the user's own extension nothing is loaded, and the adapter keeps its previous
        // rows.
        if (ExtensionCache.getMyExtension() == null) {
            closeProgressDialogDelay();
            return;
        }

        new AsyncTaskCompat<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                // Returns the cached expiry time directly. When user info is missing, or a
                // temporary change was just made, it refreshes the manager and returns -1 as a
                // marker that the info must be read again.
                PSeriesUserInfo userInfo = PresenceManager.getInstance().getUserInfo();
                if (userInfo == null || intoTemporary) {
                    PresenceManager.getInstance().refresh();
                    return -1;
                } else {
                    return userInfo.getTemporary_presence_expire_time();
                }
            }

            @Override
            protected void onPostExecute(Integer endTime) {
                closeProgressDialogDelay();
                List<PSeriesPresenceModel> presenceModels = PresenceManager.getInstance().getPSeriesPresenceList();
                PSeriesPresenceModel temporaryItem = new PSeriesPresenceModel();
                temporaryItem.setStatus("temporarily");
                // The synthetic "temporarily" entry is added after the manager's statuses, so the
                // temporary-setting row sits at the bottom.
                presenceModels.add(temporaryItem);

                // After a refresh the expiry is read again; missing user info gives 0, which hides
                // the "until" text in every row.
                if (endTime == -1) {
                    PSeriesUserInfo userInfo = PresenceManager.getInstance().getUserInfo();
                    endTime = userInfo == null ? 0 : userInfo.getTemporary_presence_expire_time();
                }
                Logger.info("临时状态到期时间为：%d, 当前时间为%d, presencelist size = %d", endTime, System.currentTimeMillis(), presenceModels.size());

                // Clears any locally picked status so the adapter highlights the manager's
                // presence text again.
                pSeriesAdapter.setCurrentStatus(null);
                pSeriesAdapter.setTemporaryExpireTime(endTime);
                pSeriesAdapter.setList(presenceModels);
            }
        }.executeParallel();
    }

    /**
     * change presence
     *
     * @param presenceId
     */
    private void selectPresence(String presenceId) {
        new AsyncTaskCompat<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                // A return code of 0 means success; any other code leaves the list and the saved
                // presences unchanged.
                return AppSdk.selectPresence("xxx", presenceId);
            }

            @Override
            protected void onPostExecute(Integer code) {
                if (code == 0) {
                    List<PresenceModel> data = sSeriesAdapter.getData();
                    // Every model gets the new id as its current id so all rows agree on which one
                    // is selected; then the whole list is saved and redrawn.
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setCurrentid(presenceId);
                    }
                    PresenceManager.getInstance().saveAllPresence(data);
                    sSeriesAdapter.notifyDataSetChanged();
                }
            }
        }.executeParallel();
    }

    private void updatePresenceStatus(String status) {
        showProgressDialog(R.string.public_saving, true);
        // Requires ExtensionCache.getMyExtension() to be non-null; the id is read on the UI thread
        // before the task starts.
        final int extId = ExtensionCache.getMyExtension().getExtId();

        new AsyncTaskCompat<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                String json = buildPresenceJson(extId, status);
                Logger.info("切换presence状态传递值：%s", json);
                ResultModel resultModel = AppSdk.updatePSeriesPersonalInfo(json);
                // A missing result is treated as failure code 1.
                return resultModel != null ? resultModel.getCode() : 1;
            }

            @Override
            protected void onPostExecute(Integer code) {
                if (code != 0) {
                    showToast(R.string.public_failed);
                } else {
                    updateProgressDialog(getString(R.string.public_succeed));
                    // Expiry is reset to 0 and the chosen status is set locally, so the new row
                    // shows as selected without a server reload.
                    pSeriesAdapter.setTemporaryExpireTime(0);
                    pSeriesAdapter.setCurrentStatus(status);
                    pSeriesAdapter.notifyDataSetChanged();
                }

                closeProgressDialogDelay();
            }
        }.executeParallel();
    }

    private void confirmPresenceChange(String status) {
        if (!isNetworkConnected()) {
            return;
        }

        // When a temporary status is active, the user must confirm, since the dialog says the
        // change ends it; Cancel sends nothing.
        if (pSeriesAdapter.getTemporaryExpireTime() > 0) {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage(R.string.settings_presence_end_temporary_status)
                    .setPositiveButton(R.string.public_ok, (dialog1, which) -> {
                        updatePresenceStatus(status);
                    })
                    .setNegativeButton(R.string.public_cancel, null)
                    .create();
            dialog.show();
        } else {
            updatePresenceStatus(status);
        }
    }

    @NotNull
    private String buildPresenceJson(int extId, String status) {
        // Produces a body such as {"id":12,"presence_status":"away"}; HashMap does not fix the key
        // order.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("id", extId);
        bodyMap.put("presence_status", status);
        return JSON.toJSONString(bodyMap);
    }

}
