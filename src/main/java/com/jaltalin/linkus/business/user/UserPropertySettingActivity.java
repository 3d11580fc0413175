/*
 * Edits one profile field of an extension, chosen by the "type" extra. findView sets the title,
 * prefilled text and input limits for that field. The text watcher shows the save icon, and the
 * save handler copies the trimmed input into the model and into a JSON map keyed by server field
 * names. After validation, saveProperty submits the change in the background through one of two
 * AppSdk calls, depending on isPSeriesLogin. On success the updated model goes back under "data"
 * with RESULT_OK, which PersonalInfoActivity's code 3 branch rebinds.
 */
package com.jaltalin.linkus.business.user;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.estech.emobile.R;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.dialer.SimpleTextWatcher;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.RegexValidator;
import com.jaltalin.linkus.libs.util.TextHelper;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.ResultModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class UserPropertySettingActivity extends ToolBarActivity {

    private EditText input;

    private ExtensionModel extension;

    private String propertyKey;

    public UserPropertySettingActivity() {
        super(R.layout.activity_user_property_setting);
    }

    @Override
    public void findView() {
        Intent intent = getIntent();
        // The input is looked up before the intent check, so the text watcher below is attached
        // even without an intent.
        input = findViewById(R.id.et_property);
        if (intent != null) {
            extension = (ExtensionModel) intent.getSerializableExtra("data");
            propertyKey = intent.getStringExtra("type");
            // A null key sets up the screen as the "name" editor, but propertyKey itself stays
            // null.
            switch (propertyKey != null ? propertyKey : "name") {
                case "first_name":
                    setActionBarTitle(R.string.contacts_firstname);

                    if (!TextUtils.isEmpty(extension.getFirstName())) {
                        input.setText(extension.getFirstName());
                    }
                    // First and last names accept any characters (null pattern) up to 63. The
                    // "name" key below adds the safe-text pattern.
                    TextHelper.bindInputLimit(input, 63, null, true);

                    break;
                case "name":
                    setActionBarTitle(R.string.me_name);

                    if (!TextUtils.isEmpty(extension.getName())) {
                        input.setText(extension.getName());
                    }
                    TextHelper.bindInputLimit(input, 63, RegexValidator.getSafeTextPattern(), true);

                    break;
                case "mobile":
                    setActionBarTitle(R.string.me_mobile);

                    if (!TextUtils.isEmpty(extension.getMobile())) {
                        input.setText(extension.getMobile());
                    }
                    // Mobile allows up to 31 characters. With isPSeriesLogin they are
                    // alphanumeric; otherwise the phone keypad is shown and only digits are
                    // accepted.
                    if (LoginManager.isPSeriesLogin()) {
                        TextHelper.bindInputLimit(input, 31, RegexValidator.getAlphanumericPattern(), true);
                    } else {
                        input.setInputType(InputType.TYPE_CLASS_PHONE);
                        TextHelper.bindInputLimit(input, 31, RegexValidator.getDigitsOnlyPattern(), true);
                    }
                    break;
                case "email":
                    setActionBarTitle(R.string.feedback_email);
                    if (!TextUtils.isEmpty(extension.getEmail())) {
                        input.setText(extension.getEmail());
                    }
                    // E-mail allows up to 255 characters of any kind with isPSeriesLogin,
                    // otherwise 63 matching the safe-name pattern.
                    if (LoginManager.isPSeriesLogin()) {
                        TextHelper.bindInputLimit(input, 255, null, true);
                    } else {
                        TextHelper.bindInputLimit(input, 63, RegexValidator.getSafeNamePattern(), true);
                    }

                    break;
                case "last_name":
                    setActionBarTitle(R.string.contacts_lastname);

                    if (!TextUtils.isEmpty(extension.getLastName())) {
                        input.setText(extension.getLastName());
                    }
                    TextHelper.bindInputLimit(input, 63, null, true);
                    break;
            }
            showKeyboardDelayed(input);
        }

        // setRightIv is called only from this watcher, so the save icon appears after the first
        // edit. For "name", an input that trims to empty hides it again (-1). Other keys always
        // show it and leave emptiness checks to the save handler.
        input.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String tmp = s.toString().trim();
                if ("name".equalsIgnoreCase(propertyKey)) {
                    if (TextUtils.isEmpty(tmp)) {
                        setRightIv(-1, saveClickListener);
                    } else {
                        setRightIv(R.drawable.complete, saveClickListener);
                    }
                } else {
                    setRightIv(R.drawable.complete, saveClickListener);
                }
            }
        });
    }

    private View.OnClickListener saveClickListener = v -> {
        String value = input.getText().toString().trim();
        // The map always carries "id". Each field case adds its server key, except "name", which
        // only updates the model. So the JSON sent under isPSeriesLogin holds just the id for a
        // name change. The other path reads every field from the model.
        Map<String, Object> map = new HashMap<>();
        map.put("id", extension.getExtId());
        switch (propertyKey) {
            case "name":
                extension.setName(value);
                break;
            case "mobile":
                extension.setMobile(value);
                map.put("mobile_number", value);
                break;
            case "email":
                extension.setEmail(value);
                map.put("email_addr", value);
                break;
            case "first_name":
                extension.setFirstName(value);
                map.put("first_name", value);
                break;
            case "last_name":
                extension.setLastName(value);
                map.put("last_name", value);
                break;
            default:
                break;
        }

        // Values are read back after the update, so the checks below see the combined state.
        // Example: clearing the first name while the last name is "Lee" passes, but clearing it
        // while the last name is also empty shows the limit toast.
        String newfirstName = extension.getFirstName();
        String newLastName = extension.getLastName();
        String newEmail = extension.getEmail();

        // An empty e-mail is allowed; only a non-empty address must pass isValidEmail.
        if ("email".equals(propertyKey) && !TextUtils.isEmpty(newEmail) && !RegexValidator.isValidEmail(newEmail)) {
            showToast(R.string.feedback_tip2_email);
            return;
        }

        if ("first_name".equals(propertyKey) && TextUtils.isEmpty(newfirstName) && TextUtils.isEmpty(newLastName)) {
            showToast(R.string.me_personal_first_last_name_limit);
            return;
        }

        if ("last_name".equals(propertyKey) && TextUtils.isEmpty(newLastName) && TextUtils.isEmpty(newfirstName)) {
            showToast(R.string.me_personal_first_last_name_limit);
            return;
        }

        // The dialog is closed in saveProperty's onPostExecute, whatever the status.
        showProgressDialog(R.string.public_saving, true);
        String json = JSON.toJSONString(map);
        saveProperty(json);
    };

    // Returns 0 on success, 407 when the e-mail address is reported as a duplicate, else -1
    @NotNull
    private Integer parseUpdateResult(String json) {
        // Returns 0 when the result code is 0. Otherwise it parses the result object as JSON, and
        // an errcode of 40003 whose first duplicate entry has field "email_addr" returns 407.
        // Every other case returns -1, including a null model, a null object or a duplicate on
        // another field.
        ResultModel model = AppSdk.updatePSeriesPersonalInfo(json);
        if (model != null) {
            if (model.getCode() == 0) {
                return 0;
            } else {
                if (model.getObject() != null) {
                    JSONObject obj = JSON.parseObject(model.getObject().toString());
                    int errorCode = obj.getIntValue("errcode");
                    if (errorCode == 40003) {
                        JSONArray array = obj.getJSONArray("duplicate_field_list");
                        // Only the first entry of duplicate_field_list is checked.
                        JSONObject first = (JSONObject) array.get(0);
                        String field = first.getString("field");
                        if (Objects.equals("email_addr", field)) {
                            return 407;
                        }
                    }
                }
            }
        }
        return -1;
    }

    // Request code 3 is handled by PersonalInfoActivity.onActivityResult
    public static void start(Activity activity, ExtensionModel extension, String type) {
        // The model goes under "data" and the field key under "type", both read back in findView.
        Intent intent = new Intent(activity, UserPropertySettingActivity.class);
        intent.putExtra("data", extension);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 3);
    }

    private void saveProperty(String json) {
        new AsyncTaskCompat<Void, Void, Integer>() {
            @Override
            protected void onPostExecute(Integer statusCode) {
                Logger.info("保存用户单项信息 状态码" + statusCode);
                closeProgressDialog();
                // On 0 the model is persisted and returned, and the screen closes. Any other
                // status keeps the screen open with the input intact, so the user can correct it
                // and save again.
                switch (statusCode) {
                    case 0:
                        ExtensionManager.getInstance().saveExtension(extension);
                        showToast(R.string.public_succeed);
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("data", extension);
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                        break;
                    case 407:
                        showToast(R.string.me_tip_email);
                        break;
                    case 408:
                        String property = getString(R.string.feedback_email);
                        // Formats the "me_tip_empty" message with the e-mail label.
                        showToast(getString(R.string.me_tip_empty, property));
                        break;
                    default:
                        showToast(R.string.public_failed);
                        break;
                }
            }

            @Override
            protected Integer doInBackground(Void... voids) {
                Logger.info("开始保存用户单项信息");
                int statusCode;
                // With isPSeriesLogin, the JSON map is sent and its result parsed. Otherwise
                // extension number, name, mobile and e-mail are sent from the already-updated
                // model, with an empty final argument.
                if (LoginManager.isPSeriesLogin()) {
                    Logger.info("提交用户单项信息修改=%s", json);
                    statusCode = parseUpdateResult(json);
                } else {
                    statusCode = AppSdk.setExtContactInfoBlock(extension.getExtension(), extension.getName(), extension.getMobile(), extension.getEmail(), "");
                }
                return statusCode;
            }
        }.executeParallel();
    }

}
