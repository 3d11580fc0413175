/*
 * Edits the free-text information of one presence status and saves it. findView loads the model
 * from the intent, pre-fills and limits the input field, and hooks the toolbar check icon to save.
 * save skips unchanged text; otherwise it posts the text on a background task and, on success,
 * hands the updated model back with RESULT_OK.
 */
package com.jaltalin.linkus.business.setting.presence;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.estech.emobile.R;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.RegexValidator;
import com.jaltalin.linkus.libs.util.TextHelper;
import com.jaltalin.linkus.model.PSeriesPresenceModel;
import com.jaltalin.linkus.model.ResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * presence 信息
 */
public class PresenceInfoActivity extends ToolBarActivity {

    private EditText inputView;

    private String originalInformation;
    private String status;
    private PSeriesPresenceModel presenceModel;

    public PresenceInfoActivity() {
        super(R.layout.activity_presence_info, R.string.presence_presence_information);
    }

    @Override
    public void findView() {
        // A missing extra leaves the status and the original text null and the field empty.
        presenceModel = (PSeriesPresenceModel) getIntent().getSerializableExtra("data");
        inputView = findViewById(R.id.etPresenceInfo);
        // Caps input at 255 characters. The no-special-character pattern applies only when the
        // login is not P-series; otherwise null is passed and no pattern is set.
        TextHelper.bindInputLimit(inputView, 255, LoginManager.isPSeriesLogin() ? null : RegexValidator.getNoSpecialPattern(), true);
        showKeyboardDelayed(inputView);
        if (presenceModel != null) {
            originalInformation = presenceModel.getInformation();
            status = presenceModel.getStatus();
            inputView.setText(originalInformation);
        }
        setRightIv(R.drawable.complete, view -> save());
    }

    public static void launch(Activity activity, PSeriesPresenceModel presenceModel) {
        Intent intent = new Intent(activity, PresenceInfoActivity.class);
        intent.putExtra("data", presenceModel);
        activity.startActivityForResult(intent, 0);
    }

    private void save() {
        if (!isNetworkConnected()) {
            return;
        }
        String information = inputView.getText().toString();
        // The comparison is exact, so a null original against an empty field counts as a change
        // and triggers a request.
        if (Objects.equals(originalInformation, information)) {
            Logger.log("信息无改动，不需要调用接口保存");
            finish();
            return;
        }

        showProgressDialog(R.string.public_saving, true);

        new AsyncTaskCompat<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... parameter) {
                String reqBody = buildRequestBody(information);
                Logger.log("提交presence info信息 = %s", reqBody);
                ResultModel resultModel = AppSdk.updatePSeriesPersonalInfo(reqBody);
                // A null response maps to 1 and is treated as failure; only 0 updates the model.
                return resultModel != null ? resultModel.getCode() : 1;
            }

            @Override
            protected void onPostExecute(Integer data) {
                closeProgressDialog();
                if (data == 0) {
                    presenceModel.setInformation(information);
                    // The caller receives the same model object with its information replaced,
                    // under the "data" extra.
                    setResult(RESULT_OK, new Intent().putExtra("data", presenceModel));
                    showToast(R.string.public_succeed);
                    finish();
                } else {
                    showToast(R.string.public_failed);
                }
            }
        }.executeParallel();
    }

    @NotNull
    private String buildRequestBody(String information) {
        // Produces {"id": own extension id, "presence_list": [{"status": status, "information":
        // text}]}, using the status read in findView.
        HashMap<String, Object> param = new HashMap<>();
        List<HashMap<String, Object>> presences = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("status", status);
        map.put("information", information);
        presences.add(map);
        param.put("id", ExtensionCache.getMyExtension().getExtId());
        param.put("presence_list", presences);
        return JSON.toJSONString(param);
    }


}
