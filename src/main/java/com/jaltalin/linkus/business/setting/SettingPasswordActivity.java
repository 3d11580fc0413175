/*
 * Changes the account password in one of two modes chosen by the "from" extra. In 409 mode,
 * started through start() with a LoginResultModel, the current-password row is hidden, back is
 * ignored and an empty old password is sent. In the default mode the login result comes from
 * LoginManager and the current password is required. strongPwd and isPSeries set the minimum
 * length (10 or 6), the tip text and the error messages, and a sticky ValueHolder event can
 * replace strongPwd. The complete button checks the network, runs validateInput →
 * validateNewPassword → checkPasswordLength → checkConfirmPassword, each showing a tip dialog at
 * the first failure, then calls AppSdk.modifyPasswordBlock in the background and maps its result
 * code to a tip.
 */
package com.jaltalin.linkus.business.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.util.ObjectsCompat;

import com.estech.emobile.R;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.business.GdPrActivity;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.dialer.EditionConfig;
import com.jaltalin.linkus.holder.ValueHolder;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.MmkvStore;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.util.RegexValidator;
import com.jaltalin.linkus.libs.util.TextHelper;
import com.jaltalin.linkus.libs.widget.ErrorEditText;
import com.jaltalin.linkus.model.LoginResultModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingPasswordActivity extends ToolBarActivity {

    private ErrorEditText currentPasswordEt = null;
    private ErrorEditText newPasswordEt = null;
    private ErrorEditText confirmPasswordEt = null;
    private TextView currentPasswordTv = null;
    private View currentLine = null;
    private String oldPassword = null;
    private String newPassword = null;
    private String confirmPassword;
    private boolean isPSeries = false;
    private String strongPwd;
    private int fromType;

    public SettingPasswordActivity() {
        super(R.layout.activity_setting_password, R.string.setting_password_management);
    }

    /**
     * Checks, in order: confirm is non-empty, new differs from old, confirm equals new. Only the
     * first failure is shown. It relies on validateInput having already set all three fields.
     */
    private boolean checkConfirmPassword() {

        if (!TextUtils.isEmpty(confirmPassword)) {
            if (!oldPassword.equals(newPassword)) {
                if (newPassword.equals(confirmPassword)) {
                    return true;
                } else {
                    showTip(getString(R.string.setting_password_confirm));
                }

            } else {
                showTip(getString(R.string.setting_new_old_same));
            }

        } else {
            showTip(getString(R.string.setting_confirm_empty));
        }
        return false;
    }

    @Override
    public void findView() {
        // The app-wide debug flag is on while this screen exists and is cleared again in
        // onDestroy.
        App.getInstance().setDebugFlagValue(true);
        currentPasswordTv = findViewById(R.id.setting_current_password);
        currentLine = findViewById(R.id.setting_current_line);
        currentPasswordEt = findViewById(R.id.setting_current_password_et);
        newPasswordEt = findViewById(R.id.setting_new_password_et);
        confirmPasswordEt = findViewById(R.id.setting_confirm_password_et);
        TextView modifyPasswordTipTv = findViewById(R.id.setting_modify_password_tip_tv);
        TextView pwdTipTv = findViewById(R.id.tv_pwd_tip);


        Intent intent = getIntent();
        // With no extra the value is 0, which selects the default mode.
        fromType = intent.getIntExtra("from", 0);
        if (fromType == 409) {
            LoginResultModel loginResultModel = (LoginResultModel) intent.getSerializableExtra("data");
            if (loginResultModel != null) {
                strongPwd = loginResultModel.getStrongPwd();
            }
            // isPSeries is true only when a login result was passed and its server type equals
            // "p_series".
            isPSeries = loginResultModel != null && ObjectsCompat.equals("p_series", loginResultModel.getServerType());
            // Hides the current-password row and moves focus to the new-password field.
            setModeVisibility(View.GONE);
            setActionBarTitle(R.string.setting_password_change);
            showBack(false);
            modifyPasswordTipTv.setVisibility(View.VISIBLE);
        } else {
            LoginResultModel loginResultModel = LoginManager.getLoginResultModel();
            isPSeries = LoginManager.isPSeriesLogin();
            if (loginResultModel != null) {
                strongPwd = loginResultModel.getStrongPwd();
            }
            setModeVisibility(View.VISIBLE);
        }
        // Registered after the login result is read, so a sticky weak-password value posted
        // earlier replaces it. EventBus throws if the same subscriber registers twice, so
        // registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The tip priority is isPSeries, then strongPwd "yes", then the default tip. With EventBus
        // a sticky event for a MAIN-mode subscriber registered on the main thread is delivered
        // during register, so a replaced strongPwd is already reflected here.
        if (isPSeries) {
            pwdTipTv.setText(R.string.settings_password_password_tip3);
        } else if ("yes".equalsIgnoreCase(strongPwd)) {
            pwdTipTv.setText(R.string.setting_password_tip1);
        } else {
            pwdTipTv.setText(R.string.setting_password_tip2);
        }


        findViewById(R.id.btn_complete).setOnClickListener(completeListener);
        // Every field is capped at 63 characters. New and confirm get the safe-string pattern
        // unless isPSeries, where null means no pattern. The current password is never
        // pattern-checked.
        TextHelper.bindInputLimit(currentPasswordEt, 63, null, true);
        TextHelper.bindInputLimit(newPasswordEt, 63, isPSeries ? null : RegexValidator.getSafeStringPattern(), true);
        TextHelper.bindInputLimit(confirmPasswordEt, 63, !isPSeries ? RegexValidator.getSafeStringPattern() : null, true);

        // Spaces are blocked only in the new and confirm fields, so a current password containing
        // spaces can still be typed.
        TextHelper.disallowSpaces(newPasswordEt);
        TextHelper.disallowSpaces(confirmPasswordEt);
    }

    /**
     * Replaces strongPwd, which changes the minimum length and the 412 message. The sticky event
     * is then removed so it is not delivered again to later subscribers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleImStatusChanged(ValueHolder imStatusHolder) {
        strongPwd = imStatusHolder.getValue();
        EventBus.getDefault().removeStickyEvent(imStatusHolder);
    }

    @Override
    public void onBackPressed() {
        // In 409 mode back is swallowed, so the screen can only be left another way.
        if (fromType != 409) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in findView.
        EventBus.getDefault().unregister(this);
        App.getInstance().setDebugFlagValue(false);
    }

    @NonNull
    private static Intent newIntent(Activity activity, LoginResultModel loginResultModel) {
        Intent intent = new Intent(activity, SettingPasswordActivity.class);
        intent.putExtra("from", 409);
        intent.putExtra("data", loginResultModel);
        return intent;
    }

    public static void start(Activity activity, LoginResultModel loginResultModel) {
        // Writes the "login_passwd" key into MMKV before any screen is launched.
        MmkvStore.putString(activity, "login_passwd", "password");
        boolean isAgree = LoginManager.isPrivacyPolicyAgreed(loginResultModel.getShowPrivacyPolicy());
        // With login allowed and the privacy policy agreed, both screens are started together;
        // startActivities puts the last intent on top, so the GdPr screen shows first with the
        // password screen beneath. Otherwise only the password screen opens. The calling activity
        // is finished in both cases.
        if (EditionConfig.isLoginAllowed(loginResultModel) && isAgree) {
            activity.startActivities(new Intent[]{newIntent(activity, loginResultModel), newGdPrIntent(activity, loginResultModel)});
        } else {
            activity.startActivity(newIntent(activity, loginResultModel));
        }

        activity.finish();
    }
    private View.OnClickListener completeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No validation dialogs are shown while offline; only the no-network toast appears.
            if (!NetworkUtil2.isNetworkAvailable(activity)) {
                showToast(R.string.nonetworktip_error);
                return;
            }

            if (validateInput()) {
                showProgressDialog(R.string.public_saving, true);
                new AsyncTaskCompat<Void, Void, Integer>() {
                    @Override
                    protected Integer doInBackground(Void... params) {
                        // 409 mode sends an empty old password whatever the hidden field holds;
                        // the default mode sends the trimmed current password.
                        return fromType == 409 ?
                                AppSdk.modifyPasswordBlock("", newPassword) :
                                AppSdk.modifyPasswordBlock(oldPassword, newPassword);
                    }

                    @Override
                    protected void onPostExecute(Integer result) {
                        closeProgressDialog();
                        // 0 is success and shows nothing here. Each listed code has its own tip,
                        // and any other code gets the generic change-failed tip.
                        switch (result) {
                            case 0:
                                break;
                            case 401:
                                showTip(getString(R.string.setting_password_old1));
                                break;

                            case 412:
                                // Which 412 message is shown depends on the current strongPwd,
                                // matching the minimum length that validateNewPassword enforced.
                                if ("yes".equalsIgnoreCase(strongPwd)) {
                                    showTip(getString(R.string.setting_password_new1));
                                } else {
                                    showTip(getString(R.string.setting_password_new2));
                                }
                                break;

                            case 413:
                                showTip(getString(R.string.settings_password_password_tip3));
                                break;

                            case 405:
                                showTip(getString(R.string.setting_new_old_same));
                                break;

                            case 406:
                                showTip(getString(R.string.setting_new_intial_same));
                                break;
                            default:
                                showTip(getString(R.string.setting_password_change_failed));
                                break;
                        }
                    }

                }.executeParallel();
            }
        }
    };

    /**
     * Reads and trims all three fields into the instance fields first, because every later check
     * reads those fields. Only the default mode rejects an empty current password; 409 mode goes
     * straight to validateNewPassword.
     */
    private boolean validateInput() {
        oldPassword = currentPasswordEt.getText().toString().trim();
        newPassword = newPasswordEt.getText().toString().trim();
        confirmPassword = confirmPasswordEt.getText().toString().trim();
        boolean isValid = true;
        if (fromType != 409) {
            if (!TextUtils.isEmpty(oldPassword)) {
                isValid = validateNewPassword();
            } else {
                showTip(getString(R.string.setting_tip_old_empty));
                isValid = false;
            }

        } else {
            isValid = validateNewPassword();

        }
        return isValid;
    }

    private boolean validateNewPassword() {
        if (!TextUtils.isEmpty(newPassword)) {
            // Minimum length is 10 when isPSeries or strongPwd is "yes", otherwise 6. An empty new
            // password shows its own tip and fails.
            if (isPSeries || "yes".equalsIgnoreCase(strongPwd)) {
                return checkPasswordLength(10);
            } else {
                return checkPasswordLength(6);
            }

        } else {
            showTip(getString(R.string.setting_tip_new_empty));
        }
        return false;
    }

    @NonNull
    private static Intent newGdPrIntent(Activity activity, LoginResultModel loginResultModel) {
        Intent intent = new Intent(activity, GdPrActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("IS409", true);
        intent.putExtra("data", loginResultModel);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * VISIBLE shows the current-password row and focuses it; any other value hides it and focuses
     * the new-password field. The soft keyboard is forced visible in both cases.
     */
    private void setModeVisibility(int visibility) {
        currentPasswordTv.setVisibility(visibility);
        currentPasswordEt.setVisibility(visibility);
        currentLine.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            currentPasswordEt.setFocusable(true);
            currentPasswordEt.setFocusableInTouchMode(true);
            currentPasswordEt.requestFocus();
        } else {
            newPasswordEt.setFocusable(true);
            newPasswordEt.setFocusableInTouchMode(true);
            newPasswordEt.requestFocus();
        }

        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Requires length ≥ passwordFlag and < 64. A 10-character minimum skips the RegexValidator
     * check and goes straight to checkConfirmPassword. For example, with a minimum of 6, "abc12"
     * (5) fails with the limit tip filled with 6, while "abcdef12" (8) goes on to
     * isValidPassword(…, 6) and then to the confirm checks.
     */
    private boolean checkPasswordLength(int passwordFlag) {
        if (newPassword.length() >= passwordFlag) {
            if (newPassword.length() < 64) {
                if (passwordFlag == 10) {
                    return checkConfirmPassword();
                } else {
                    if (RegexValidator.isValidPassword(newPassword, passwordFlag)) {
                        return checkConfirmPassword();
                    } else {
                        if (isPSeries) {
                            showTip(getString(R.string.settings_password_password_tip3));
                        } else if (passwordFlag == 6) {
                            showTip(getString(R.string.setting_password_new2));
                        } else {
                            showTip(getString(R.string.setting_password_new1));
                        }

                    }
                }

            } else {
                showTip(getString(R.string.setting_password_limit12));
            }

        } else {
            showTip(getString(R.string.setting_password_limit1, passwordFlag));
        }

        return false;
    }

    /**
     * Tips can arrive from onPostExecute after the async call, so no dialog is built once the
     * activity is finishing or destroyed.
     */
    private void showTip(String message) {
        if (!isFinishing() && !isDestroyed()) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(TextHelper.colorTextByResource(this, R.string.public_tip, R.color.text_title))
                    .setMessage(message)
                    .setPositiveButton(R.string.public_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();

                        }
                    }).create();
            dialog.show();
        }

    }

}
