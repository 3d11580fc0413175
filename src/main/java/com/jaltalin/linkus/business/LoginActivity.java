/*
 * Drives the sign-in screen: it loads the saved account into an AccountModel, shows its user name,
 * SN and a password placeholder, and turns typed input, a scanned QR code, a pending message or
 * clipboard content into a login attempt. Every attempt goes through requestLoginWithPermissions,
 * then attemptLogin (SDK path setup, SN check, credential check), then performLogin. performLogin
 * runs one blocking AppSdk login on the data-sync pool and maps the result code to navigation or a
 * toast. The accountModel field and the accountChanged flag are shared by the text watchers,
 * applyAccountModel and the login task. The mode stored under "login_mode" ("lcs" or "custom")
 * decides whether the SN field or the server dialog's address fields can be edited.
 */
package com.jaltalin.linkus.business;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.estech.emobile.R;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.business.main.MainActivity;
import com.jaltalin.linkus.business.nfc.NFCActivity;
import com.jaltalin.linkus.business.setting.CommonWebActivity;
import com.jaltalin.linkus.business.setting.HelpAndFeedbackActivity;
import com.jaltalin.linkus.business.setting.bugreport.SettingBugReportActivity;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.dialer.EditionConfig;
import com.jaltalin.linkus.dialer.SimpleTextWatcher;
import com.jaltalin.linkus.extension.AccountManager;
import com.jaltalin.linkus.holder.LabelHolder;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.permission.PermissionRationaleRequester;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.KeyboardUtil;
import com.jaltalin.linkus.libs.util.MmkvStore;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.util.NotificationHelper;
import com.jaltalin.linkus.libs.util.StatusBarHelper;
import com.jaltalin.linkus.libs.util.TextHelper;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.e.nfc.MifareTagUtil;
import com.jaltalin.linkus.libs.widget.CleanAbleEditText;
import com.jaltalin.linkus.libs.widget.LoadingDialog;
import com.jaltalin.linkus.model.AccountModel;
import com.jaltalin.linkus.model.LoginResultModel;
import com.jaltalin.linkus.zxing.QRcodeActivity;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录页面
 */
public class LoginActivity extends ToolBarActivity {

    /**
     * 登录框
     */
    private LinearLayout loginLayout;
    /**
     * 用户名（分机号）
     */
    private CleanAbleEditText usernameEt = null;
    /**
     * 密码
     */
    private CleanAbleEditText passwordEt = null;
    /**
     * sn/客户端登录地址
     */
    private CleanAbleEditText snEt = null;
    /**
     * 配置服务器信息
     */
    private TextView configureServerTv = null;
    /**
     * 登录按钮
     */
    private Button loginBtn = null;
    /**
     * 加载弹出框
     */
    private LoadingDialog loadingDialog = null;

    /**
     * Working copy of the account being edited or logged in. findView loads it from
     * AccountManager; applyAccountModel replaces it with a parsed QR, clipboard or pending-message
     * account; showLoginInfo can reload it. The watchers and the login task read and write it in
     * place.
     */
    private AccountModel accountModel;

    /**
     * Set when the user edits the name or password, and cleared by applyAccountModel,
     * showLoginInfo and each login that gets past the SDK call. performLogin uses it to choose
     * between logging in with the typed credentials and logging in with cached data.
     */
    private boolean accountChanged = false;
    private ImageView qrcodeIcon;
    private TextView nfcText;

    /**
     * Detects a switch to a different account. As soon as the trimmed name differs from the loaded
     * login name, the old password no longer applies, so it is cleared from both the field and the
     * model.
     */
    private TextWatcher usernameWatcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            String username = usernameEt.getText().toString().trim();
            // The comparison uses the model's current login name, so typing the same name back
            // does not clear the password again.
            if(!accountModel.getLoginName().equals(username)){
                // This setText also fires passwordWatcher, which marks the account as changed as
                // well.
                passwordEt.setText("");
                accountModel.setPassword("");
                accountChanged = true;
            }
        }
    };
    /**
     * Copies typed passwords into the model. Text is copied only while the field has focus, so the
     * "......" placeholder set in code (without focus) never becomes the stored password.
     */
    private TextWatcher passwordWatcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            String password = passwordEt.getText().toString();
            if (passwordEt.hasFocus()) {
                accountModel.setPassword(password);
            }
            // Keeps the caret at the end after each change; a length of 0 simply puts it at
            // position 0.
            passwordEt.setSelection(password.length());
            // Any change, including one made in code while the watcher is attached, marks the
            // account as changed.
            accountChanged = true;
        }
    };

    @Override
    public void beforeSetView() {

    }

    public LoginActivity() {
        // Passes the screen layout to the base activity, which inflates it before findView runs.
        super(R.layout.activity_login,false);
    }

    @Override
    public void findView() {
        StatusBarHelper.setStatusBarColor(activity, getResources().getColor(R.color.all_bg), 1);

        // Loaded before any view is filled in, because refreshLoginInfo (reached through
        // handleIntentMessage) and the watchers dereference it.
        accountModel = AccountManager.getInstance().loadAccount(activity);

        // EventBus rejects a second registration of the same subscriber, so registration is
        // guarded. Registering delivers any pending sticky LabelHolder to handleLogoutTipEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        loginLayout = findViewById(R.id.login_linearlayout);
        usernameEt = findViewById(R.id.login_username_et);
        passwordEt = findViewById(R.id.login_password_et);
        snEt = findViewById(R.id.login_sn_et);
        configureServerTv = findViewById(R.id.login_configure_server_tv);
        loginBtn = findViewById(R.id.login_btn);
        qrcodeIcon = findViewById(R.id.login_qrcode_iv);
        nfcText = findViewById(R.id.tvNFC);

        // The NFC entry appears only on the Jaltalin edition on devices that support NFC.
        if (EditionConfig.isVendorEdition() && MifareTagUtil.isNfcSupported(this)) {
            findViewById(R.id.tvNfcDivider).setVisibility(View.VISIBLE);
            nfcText.setVisibility(View.VISIBLE);
        }

        // Asked on every creation; the SDK project path is set up only once the permissions are
        // granted.
        requestStoragePermissions();
        // Runs before setListener on purpose: refreshLoginInfo calls setText on the name and
        // password fields, and with no watchers attached yet those calls leave accountChanged
        // false and the model's password untouched.
        handleIntentMessage();

        setListener();

        // Caps the SN / address field at 255 characters.
        TextHelper.bindInputLimit(snEt, 255, null, true);
    }

    /**
     * Receives a logout reason posted as a sticky event, on the main thread. A non-empty label is
     * shown in a dialog and also applied to the saved credentials through showLogoutTip.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleLogoutTipEvent(LabelHolder holder){
        if(holder != null && !TextUtils.isEmpty(holder.getLabel())){
            LoginManager.showTipDialog(activity, holder.getLabel());
            showLogoutTip(holder.getLabel());
        }
        // Removed even when the label is empty, so the same event is not delivered again the next
        // time this screen registers.
        EventBus.getDefault().removeStickyEvent(LabelHolder.class);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful scan with request code 1001, the code requestQrScanPermissions uses to
        // start the scanner, and a non-empty "reslut" extra leads to a login.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                if (data != null) {
                    String result = data.getStringExtra("reslut");
                    if ( !TextUtils.isEmpty(result) ) {
                        // loginOnce is true, so applyAccountModel starts a login straight away
                        // instead of asking for confirmation. A null parse result is ignored
                        // there.
                        applyAccountModel(LoginManager.parseQrCode(activity, result), true);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Dismissed here so the loading dialog does not outlive the activity's window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // Asks a login that is still running to cancel; a task that has finished or was already
        // cancelled is left alone.
        if (loginTask != null && !loginTask.isCancelled()) {
            loginTask.cancel(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //KEYCODE_BACK：返回键的keycode     KEYCODE_HOME：home键的keycode
        if(keyCode ==KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return the newest intent. handleIntentMessage itself runs
        // only from findView.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Clears every notification the app has posted while the login screen is in front.
        NotificationHelper.cancelAllNotifications(this);

        // A pending message kept by LoginManager takes priority over the clipboard; its account is
        // only shown for confirmation, because loginOnce is false.
        if ( !TextUtils.isEmpty(LoginManager.getLastMessage()) ) {
            applyAccountModel(LoginManager.parseQrCode(activity, LoginManager.getLastMessage()), false);
        } else {
            // The clipboard read is posted to the decor view, so it runs after onResume returns
            // rather than during it.
            getWindow().getDecorView().post(() -> {
                applyAccountModel(LoginManager.getAccountFromClipboard(activity), false);
            });
        }

    }

    /**
     * 绑定事件监听
     */
    public void setListener() {

        // Tapping outside the fields closes the soft keyboard.
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtil.hideKeyboard(activity);
            }
        });

        configureServerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtil.hideKeyboard(activity);
                // Focus is cleared from all three fields before the dialog opens, so that none of
                // them, the password field in particular, gets focus events while the dialog is in
                // front.
                usernameEt.clearFocus();
                passwordEt.clearFocus();
                snEt.clearFocus();
                showServerConfigDialog();
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A manual login passes an empty type. performLogin then picks the
                // typed-credential path when accountChanged is set, and the cached path otherwise.
                requestLoginWithPermissions("", false);
            }
        });

        usernameEt.addTextChangedListener(usernameWatcher);
        passwordEt.addTextChangedListener(passwordWatcher);
        // Gaining focus wipes the field, removing the "......" placeholder. Because the field is
        // focused by then, passwordWatcher also sets the model's password to "".
        passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordEt.setText("");
                }
            }
        });
        passwordEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
            /*
                判断是否是“回车键”
              */
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        // 隐藏软键盘
                        if (inputMethodManager.isActive()) {
                            inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        loginBtn.performClick();
                        return true;
                    }
                }
                return false;
            }
        });

        // Only reachable when findView made the NFC entry visible.
        nfcText.setOnClickListener(v -> {
            NFCActivity.start(this);
        });

        qrcodeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scanner needs the camera in addition to the permissions asked for elsewhere.
                requestQrScanPermissions();
            }
        });

        //点击帮助反馈
        findViewById(R.id.tv_help_and_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed user name and SN are handed to the feedback screen, which one
                // depends on the edition.
                String userName = usernameEt.getText().toString().trim();
                String sn = snEt.getText().toString().trim();
                // Both feedback screens, and the free trial page below, are opened only while a
                // network is available; otherwise a no-network toast is shown.
                if (NetworkUtil2.isNetworkAvailable(activity)) {//判断网络是否可用
                    if (EditionConfig.isOverseasEdition() || EditionConfig.isJapanEdition()) {
                        HelpAndFeedbackActivity.startWithEmailAndData(activity, userName, sn);
                    } else {
                        SettingBugReportActivity.startWithCredentials(activity, userName, sn);
                    }
                } else {
                    showToast(R.string.nonetworktip_error);//提示无网络
                }
            }
        });

        //点击免费试用
        findViewById(R.id.tv_free_trial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil2.isNetworkAvailable(activity)) {//判断网络是否可用
                    // Opens the shared web screen with page id 3.
                    CommonWebActivity.launch(LoginActivity.this, 3);
                } else {
                    showToast(R.string.nonetworktip_error);//提示无网络
                }
            }
        });

    }

    /**
     * Sets up the SDK project path whether the permissions were already held or have just been
     * granted. A refusal does nothing here; attemptLogin calls initProjectPath again anyway before
     * every login.
     */
    private void requestStoragePermissions() {
        new PermissionRationaleRequester(activity, new PermissionRationaleRequester.PermissionRationaleCallback() {
            @Override
            public void alreadyPermission() {
                AppSdk.initProjectPath();
            }

            @Override
            public void onSuccessful(List<String> grantedPermissionList) {
                AppSdk.initProjectPath();
            }

            @Override
            public void onFailure(List<String> notGrantedPermissionList) {

            }
        }).checkAndRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Opens the QR scanner for result code 1001 once the four permissions are held or granted; if
     * they are refused, the scanner is not opened.
     */
    private void requestQrScanPermissions() {
        new PermissionRationaleRequester(activity, new PermissionRationaleRequester.PermissionRationaleCallback() {
            @Override
            public void alreadyPermission() {
                Intent intent = new Intent(LoginActivity.this, QRcodeActivity.class);
                startActivityForResult(intent, 1001);
            }

            @Override
            public void onSuccessful(List<String> grantedPermissionList) {
                Intent intent = new Intent(LoginActivity.this, QRcodeActivity.class);
                startActivityForResult(intent, 1001);
            }

            @Override
            public void onFailure(List<String> notGrantedPermissionList) {

            }
        }).checkAndRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA);
    }

    /**
     * 刷新登录页信息
     */
    private void refreshLoginInfo() {
        // An absent mode reads as "lcs". In that mode the SN field is editable and the link offers
        // custom settings; any other stored value disables the SN field and shows that the server
        // setting is on.
        String loginMode = MmkvStore.getString(this, "login_mode", "lcs");
        if ("lcs".equals(loginMode)) {
            setEditTextEnabled(snEt, true);
            configureServerTv.setText(R.string.login_custom_setting);
        } else {
            setEditTextEnabled(snEt, false);
            configureServerTv.setText(R.string.login_server_enabled);
        }

        // An empty login name counts as a first login: the name and password fields are blanked
        // and only the SN is filled.
        if (TextUtils.isEmpty(accountModel.getLoginName())) {//第一次登录
            usernameEt.setText("");
            passwordEt.setText("");
            snEt.setText(accountModel.getPbxidentify());
        } else {
            usernameEt.setText(accountModel.getLoginName());
            snEt.setText(accountModel.getPbxidentify());
            // The password field stays blank when nothing is cached, either in the model or per
            // AppSdk.passwordIsNull() returning 1.
            if ( TextUtils.isEmpty(accountModel.getPassword()) || AppSdk.passwordIsNull() == 1) {
                passwordEt.setText("");
            } else {
                // A saved password is shown only as the "......" placeholder and dropped from
                // memory. The non-empty field still passes validateCredentials, and with
                // accountChanged false performLogin then takes the cached-login path instead of
                // sending the placeholder.
                passwordEt.setText("......");
                accountModel.setPassword("");
            }
        }

        TextView textView = findViewById(R.id.tv_copyright);
        textView.setText(EditionConfig.getCopyrightStringRes());

    }

    /**
     * 展示退出登录的提示信息
     *
     * @param msg 传递过来的信息
     */
    private void showLogoutTip(String msg) {
        // Only the part before the first "(" is kept, so a failure message that carries any code
        // in parentheses still matches through startsWith below.
        String tip1 = getString(R.string.login_tip_loginfailed).split("\\(")[0];
        String tip2 = getString(R.string.login_tip_passwordchanged);
        String tip3 = getString(R.string.login_tip_loginmode);
        String tip4 = getString(R.string.login_tip_accountdeleted);
        Logger.info("getDateIntent msg = %s", msg);
        // The failure prefix and the three exact messages each clear the password in the model and
        // in the saved "login_passwd". Any other message leaves the credentials alone.
        if (msg.startsWith(tip1) || msg.equals(tip2) || msg.equals(tip3) || msg.equals(tip4)) {
            //密码更改:本地保存的密码将被清空
            accountModel.setPassword("");//清空登录界面密码缓存
            MmkvStore.putString(activity, "login_passwd", "");
            // For a login-mode change or a deleted account, the whole saved account is deleted and
            // the name is blanked in memory as well.
            if (msg.equals(tip3) || msg.equals(tip4)) {
                //当登录模式改变/账号被删除时，清除保存的用户名和密码和SN或服务器地址
                AccountManager.getInstance().deleteAccount(activity);
                accountModel.setLoginName("");
            }
        }
    }

    /**
     * pbx sn 有效性判断
     */
    private boolean checkSnInput() {
        // Stores the trimmed SN in the model whatever the mode, and also writes the mode back,
        // which persists "lcs" when no mode was saved yet.
        boolean pass = true;
        String loginMode = MmkvStore.getString(this, "login_mode", "lcs");
        MmkvStore.putString(this, "login_mode", loginMode);
        accountModel.setPbxidentify(snEt.getText().toString().trim());
        // Only "lcs" mode requires an SN. In "custom" mode an empty SN passes, because the server
        // addresses come from the dialog instead.
        if (loginMode.equals("lcs")) {
            if (TextUtils.isEmpty(accountModel.getPbxidentify())) {
                showToast(R.string.login_tip_server_sn);   //SN为空，提示错误
                pass = false;
            }
        }
        return pass;
    }

    /**
     * 用户名和密码不允许为空
     */
    private boolean validateCredentials() {
        // The trimmed user name is written into the model only when it is non-empty. Validation
        // stops at the first failure, so only one toast is shown.
        String username = usernameEt.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            showToast(getString(R.string.me_tip_empty, getString(R.string.login_username1)));
            return false;
        } else {
            accountModel.setLoginName(username);
        }

        // The password is checked from the field text, not from the model. The "......"
        // placeholder therefore counts as a non-empty password.
        String password = passwordEt.getText().toString().trim();

        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.me_tip_empty, getString(R.string.login_password1)));//如果密码为空，提示错误
            return false;
        }
        //密码长度超过63提示
        if (password.length() > 63) {
            showToast(R.string.setting_password_limit12);
            return false;
        }

        return true;
    }

    /**
     * 处理意图消息，并刷新登录信息
     */
    private void handleIntentMessage() {
        // A non-empty "msg" extra updates the saved credentials before refreshLoginInfo fills the
        // fields, so a cleared password or deleted account shows up immediately.
        Intent intent = getIntent();
        if (intent != null) {
            String msg = intent.getStringExtra("msg");
            if ( !TextUtils.isEmpty(msg) ) {
                showLogoutTip(msg);
                LoginManager.showTipDialog(activity, msg);
            }
            refreshLoginInfo();
        }
    }

    /**
     * 服务器连接设置
     */
    public void showServerConfigDialog() {
        // The dialog can be closed with Back but not by touching outside it. Without an inflater
        // it is never shown.
        final Dialog dialog = new Dialog(activity, R.style.CustomDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (null == inflater) {
            return;
        }
        View dialogView = inflater.inflate(R.layout.layout_login_server, null);
        final LinearLayout layout = dialogView.findViewById(R.id.login_configure_server_linearlayout);
        final CleanAbleEditText local_address_et = dialogView.findViewById(R.id.login_local_address_et);
        final CleanAbleEditText local_port_et = dialogView.findViewById(R.id.login_local_port_et);
        final CleanAbleEditText remote_address_et = dialogView.findViewById(R.id.login_remote_address_et);
        final CleanAbleEditText remote_port_et = dialogView.findViewById(R.id.login_remote_port_et);
        final CheckBox box = dialogView.findViewById(R.id.custom_setting_cb);
        String loginMode = MmkvStore.getString(activity, "login_mode", "lcs");
        // The checkbox and the address fields start from the stored mode; only "custom" checks it.
        if ("custom".equals(loginMode)) {
            box.setChecked(true);
            setServerFieldsEnabled(local_address_et, local_port_et, remote_address_et, remote_port_et, true);
        } else {
            box.setChecked(false);
            setServerFieldsEnabled(local_address_et, local_port_et, remote_address_et, remote_port_et, false);
        }
        //自定义选择
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box enables the four server fields and disables the SN field on the
                // main screen; unchecking does the reverse and hides the keyboard.
                setServerFieldsEnabled(local_address_et, local_port_et, remote_address_et, remote_port_et, isChecked);
                if (!isChecked){
                    KeyboardUtil.hideSoftInput(getApplicationContext(), remote_port_et);
                }
            }
        });

        TextView ok_tv = dialogView.findViewById(R.id.ok_tv);
        local_address_et.setText(accountModel.getLocalAddress());
        // A stored port that is empty or "-1" is shown as a blank field. For example "1234" is
        // shown as is, while "-1" parses to -1 and gives "".
        String temp = TextUtils.isEmpty(accountModel.getLocalPort()) ? "-1" : accountModel.getLocalPort();
        int local_port = Integer.parseInt(temp);
        local_port_et.setText(local_port > -1 ? temp : "");
        remote_address_et.setText(accountModel.getRemoteAddress());
        temp = TextUtils.isEmpty(accountModel.getRemotePort()) ? "-1" : accountModel.getRemotePort();
        int remote_port = Integer.parseInt(temp);
        remote_port_et.setText(remote_port > -1 ? temp : "");

        // Focus is moved to the container so that no edit field opens the keyboard when the dialog
        // appears.
        layout.setFocusable(true);
        layout.requestFocus();
        layout.setFocusableInTouchMode(true);
        layout.requestFocusFromTouch();

        // 确认
        ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(activity);
                // In custom mode, empty port fields become -1. The stored "localeIp",
                // "localePort", "remoteIp", "remotePort" values and the model change only if
                // validateServerAddress passes; otherwise the dialog stays open.
                if (box.isChecked()) {
                    String remotePort = remote_port_et.getText().toString().trim();
                    String localPort = local_port_et.getText().toString().trim();
                    String localAddrText = local_address_et.getText().toString().trim();
                    String remoteAddrText = remote_address_et.getText().toString().trim();
                    int localPortIntValue = -1;
                    if (!TextUtils.isEmpty(localPort)) localPortIntValue = Integer.parseInt(localPort);
                    int remotePortIntValue = TextUtils.isEmpty(remotePort) ? -1 : Integer.parseInt(remotePort);
                    if (validateServerAddress(localAddrText, localPort, remoteAddrText, remotePort)) {
                        MmkvStore.putString(activity, "localeIp", localAddrText);
                        accountModel.setLocalAddress(localAddrText);
                        MmkvStore.putInt(activity, "localePort", localPortIntValue);
                        // The model keeps ports as strings, so an empty port is saved as "-1".
                        // That string is not empty, so performLogin passes -1 for it instead of
                        // the default port.
                        accountModel.setLocalPort(localPortIntValue + "");
                        MmkvStore.putString(activity, "remoteIp", remoteAddrText);
                        accountModel.setRemoteAddress(remoteAddrText);
                        MmkvStore.putInt(activity, "remotePort", remotePortIntValue);
                        accountModel.setRemotePort(remotePortIntValue + "");
                        MmkvStore.putString(activity, "login_mode", "custom");

                        dialog.dismiss();
                    }
                } else {
                    // Unchecking and confirming only switches back to "lcs"; the stored server
                    // addresses are kept.
                    MmkvStore.putString(activity, "login_mode", "lcs");
                    dialog.dismiss();
                }
            }
        });

        // Runs on every dismissal, whether by confirming or by Back. The label is therefore always
        // rebuilt from the stored mode rather than from the checkbox.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                if (MmkvStore.getString(activity, "login_mode", "lcs").equals("custom")) {
                    configureServerTv.setText(R.string.login_server_enabled);
                    setServerFieldsEnabled(local_address_et, local_port_et, remote_address_et, remote_port_et, true);
                } else {
                    configureServerTv.setText(R.string.login_custom_setting);
                    setServerFieldsEnabled(local_address_et, local_port_et, remote_address_et, remote_port_et, false);
                }
            }
        });

        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Set at the start of doInBackground and used in onPostExecute to log how long the login took.
     */
    private long loginStartTime;
    /**
     * The one login task allowed at a time; performLogin checks it before starting another.
     */
    private AsyncTaskCompat<Void, Void, LoginResultModel> loginTask;

    private void performLogin(String qrcode, boolean loginOnce) {
        if (!NetworkUtil2.isNetworkAvailable(activity)) {
            Logger.info(  "login isNetworkConnected :false");
            showToast(R.string.nonetworktip_error);
            return;
        }

        // The network type is read on the calling thread and handed to the SDK call inside the
        // task.
        final int netType = NetworkUtil2.getNetworkType(activity);

        // A task that has neither finished nor been cancelled means a login is still running, so
        // repeated taps or scans are ignored.
        if (loginTask != null && (loginTask.getStatus() != AsyncTaskCompat.Status.FINISHED && !loginTask.isCancelled())) {
            return;
        }

        loginTask = new AsyncTaskCompat<Void, Void, LoginResultModel>() {
            @Override
            protected void onCancelled() {
                super.onCancelled();
                Logger.debug("loginTask onCancelled");
            }

            @Override
            protected void onPreExecute() {
                // Created on the main thread before the background work starts; onPostExecute and
                // onDestroy dismiss it.
                loadingDialog = new LoadingDialog(activity, 1, R.string.login_logging, true);
                loadingDialog.show();
            }

            @Override
            protected LoginResultModel doInBackground(Void... params) {
                LoginResultModel resultModel = null;
                Logger.info("login start");
                loginStartTime = System.currentTimeMillis();
                try {

                    int defaultPort = EditionConfig.getPort();

                    // An empty port string falls back to the edition's default port. Any other
                    // value must parse as an integer, and "-1" is passed as -1.
                    int localPort = TextUtils.isEmpty(accountModel.getLocalPort()) ? defaultPort : Integer.parseInt(accountModel.getLocalPort());

                    int remotePort = TextUtils.isEmpty(accountModel.getRemotePort()) ? defaultPort : Integer.parseInt(accountModel.getRemotePort());

                    String loginMode = MmkvStore.getString(activity, "login_mode", "lcs");

                    // Three paths. An empty type with edited fields sends the typed credentials
                    // and the stored mode. A non-empty type, "qrcode" from the scan and confirm
                    // flows, uses the URL login with the account's own type. Otherwise a cached
                    // login without a password is done.
                    if (TextUtils.isEmpty(qrcode) && accountChanged) {
                        resultModel = AppSdk.loginByUserInputBlock(
                                accountModel.getLoginName(),
                                accountModel.getPassword(),
                                accountModel.getLocalAddress(),
                                localPort,
                                accountModel.getRemoteAddress(),
                                remotePort,
                                accountModel.getPbxidentify(),
                                netType,
                                loginMode);
                    } else if (!TextUtils.isEmpty(qrcode)) {
                        resultModel = AppSdk.loginByUrlBlock(
                                accountModel.getLoginName(),
                                accountModel.getPassword(),
                                accountModel.getLocalAddress(),
                                localPort,
                                accountModel.getRemoteAddress(),
                                remotePort,
                                accountModel.getPbxidentify(),
                                netType,
                                accountModel.getType());
                    } else {
                        resultModel = AppSdk.syncLoginWithCacheInfoBlock(
                                accountModel.getLoginName(),
                                accountModel.getLocalAddress(),
                                localPort,
                                accountModel.getRemoteAddress(),
                                remotePort,
                                accountModel.getPbxidentify(),
                                netType,
                                loginMode);
                    }

                    // Reached only when the SDK call returned without throwing, so edits count as
                    // consumed after any completed attempt.
                    accountChanged = false;

                    // 热备处理
                    // 原sn:resultModel.getOldSn(),
                    // 后台新sn:resultModel.getSn()
                    if(resultModel != null){
                        // When a result comes back, the old and new SN go to LoginManager, and the
                        // account is saved with the SN replaced whatever the result code.
                        LoginManager.updateHotStandby(resultModel.getOldSn(),resultModel.getSn());
                        // replace by the new sn, whether the login is successful or not
                        AccountManager.getInstance().saveAccountReplacingSn(activity, accountModel, resultModel.getOldSn(), resultModel.getSn());

                        // A result code of 0 is treated as success: the in-memory password is
                        // cleared before LoginManager.onLoginSuccess gets the account.
                        if(resultModel.getRet() == 0){
                            accountModel.setPassword("");
                            LoginManager.onLoginSuccess(activity, resultModel, accountModel);
                        }
                    }

                } catch (Exception e) {
                    // Any exception is reported and leaves resultModel null, which onPostExecute
                    // turns into result -1 and the generic failure toast.
                    StoragePaths.reportCrash(e, "LoginActivity login");
                } finally {
                    // Runs whether or not the login threw, so the pool entry is removed on every
                    // path.
                    ThreadPoolManager.getInstance().removeFirstDataSyncTask();
                }
                Logger.info( "login end");
                return resultModel;
            }

            @SuppressLint("StringFormatInvalid")
            @Override
            protected void onPostExecute(LoginResultModel model) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // A null model is mapped to -1, which reaches the default branch and shows the
                // generic failure message with -1.
                int result = model != null ? model.getRet() : -1;
                Logger.info("登录页Login result=%d,耗时=%d(ms)", result, System.currentTimeMillis() - loginStartTime);
                String pbxBrand = getString(R.string.app_name);
                String app = getString(R.string.app_name);
                switch (result) {
                    case 0:
                        //验证密码成功
                        if(EditionConfig.isLoginAllowed(model) && LoginManager.isPrivacyPolicyAgreed(model.getShowPrivacyPolicy())) return;
                        Intent intent = new Intent(activity, MainActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case -101:
                        showToast(getString(R.string.login_tip_loginfailed, "-101"));
                        // The saved password and the field are both cleared, so the next attempt
                        // needs a new password.
                        MmkvStore.putString(activity, "login_passwd", ""); //密码错误回清密码
                        passwordEt.setText("");
                        break;
                    case 201:
                        // 不提示
                        break;
                    case 402:
                        showToast(R.string.login_tip_upgrade);//提示升级
                        break;
                    case 421:
                        showToast(getString(R.string.login_tip_ras_stopped));
                        break;
                    case 422:
                        showToast(getString(R.string.login_tip_ras_expired));
                        break;
                    case 417:
                        showToast(R.string.login_tip_device_inactive);
                        break;
                    case 404:
                        showToast(R.string.login_tip_wrong_password2);
                        break;
                    case 403://用户名或密码错误
                        // Without an error message, the toast is formatted with the count of wrong
                        // passwords from the model; with one, a fixed wrong-password text is
                        // shown.
                        if (TextUtils.isEmpty(model.getErrmsg())){
                            showToast(getResources().getString(R.string.login_tip_wrong_password, model.getPwderrtimes()));
                        }else {
                            showToast(R.string.login_tip_wrong_password2);
                        }
                        break;
                    case 405:
                        String passwordWeak;
                        //当前环境
                        String language = Locale.getDefault().getLanguage();
                        // Chinese locales format the message with an empty second argument; other
                        // locales pass the app name twice.
                        if (language.equals(new Locale("zh").getLanguage())) {
                            //中文环境
                            passwordWeak = getString(R.string.login_tip_forbidden, app, "");
                        } else {
                            //其它
                            passwordWeak = getString(R.string.login_tip_forbidden, app, app);
                        }
                        showToast(passwordWeak);
                        break;
                    case 408:
                        // When the account has a type, that type overrides loginOnce: "qrcode"
                        // picks the QR message and any other non-empty type the link message. With
                        // no type, the caller's loginOnce decides.
                        boolean isLoginOnce = loginOnce;
                        if (!TextUtils.isEmpty(accountModel.getType())) {
                            isLoginOnce = Objects.equals("qrcode", accountModel.getType());
                        }
                        MmkvStore.putString(activity, "login_passwd", "");
                        passwordEt.setText("");
                        if (isLoginOnce) {
                            showLongToast(R.string.login_tip_qr_used_expired);
                        } else {
                            showLongToast(R.string.login_tip_link_used_expired);
                        }
                        break;
                    case 1:
                        if (!NetworkUtil2.isNetworkAvailable(activity)) {
                            showToast(R.string.nonetworktip_error);
                        } else {
                            showToast(R.string.connectiontip_connect_fail);
                        }
                        break;
                    case 409:
                        // Hands the result model to LoginManager to open the password-setting
                        // flow.
                        LoginManager.openSettingPassword(activity, model);
                        break;
                    case 407://密码错误锁定的情况下
                        if (TextUtils.isEmpty(model.getErrmsg())){
                            showToast(R.string.login_tip_locked);
                        }else {
                            // The error message is parsed as JSON. A "block_second" of 600 or 1800
                            // picks its own frozen message, and any other value, including 0 for a
                            // missing key, shows the blacklist message.
                            int block_second = JSON.parseObject(model.getErrmsg()).getIntValue("block_second");
                            if (block_second == 600){
                                showToast(R.string.settings_password_frozen_10_minutes);
                            } else if (block_second == 1800){
                                showToast(R.string.settings_password_frozen_30_minutes);
                            } else {
                                showToast(R.string.settings_password_black_list);
                            }
                        }
                        break;
                    case 401:
                        showToast(R.string.login_session_exist);
                        break;
                    case 410:
                        showToast(getString(R.string.login_tip_loginfailed, "410"));
                        break;
                    case 411:
                        showToast(getString(R.string.login_tip_lcs_stopped, pbxBrand));
                        break;
                    case 412:
                        showToast(getString(R.string.login_tip_lcs_expired, pbxBrand));
                        break;
                    case 413:
                        showToast(R.string.login_tip_lcs_time);
                        break;
                    case 504:
                        showToast(R.string.login_tip_loginmode);
                        break;
                    default:
                        showToast(getString(R.string.login_tip_login_failed2, result));
                        break;
                }

            }
        };

        // Runs on the data-sync pool from ThreadPoolManager, the same pool whose first task is
        // removed in doInBackground's finally block.
        loginTask.executeOnExecutor2(ThreadPoolManager.getInstance().getDataSyncPool());
    }

    /**
     * Null accounts, such as a failed parse or an empty clipboard, are ignored.
     */
    private void applyAccountModel(AccountModel account, boolean loginOnce) {
        if (account != null) {
            //反注册，不然调用 setText 方法时会触发 afterTextChanged 回调
            usernameEt.removeTextChangedListener(usernameWatcher);
            passwordEt.removeTextChangedListener(passwordWatcher);

            accountModel = account;
            usernameEt.setText(accountModel.getLoginName());

            // The placeholder is always shown, even if the parsed account has no password; the
            // real value stays in the model.
            passwordEt.setText("......");

            // The private edition shows the remote address in the SN field and stays in "lcs"
            // mode. Other editions use the SN when there is one, and switch to "custom" mode with
            // the SN field disabled when there is none.
            if(EditionConfig.isPrivateEdition()) {
                snEt.setText(accountModel.getRemoteAddress());
                MmkvStore.putString(this, "login_mode", "lcs");
                setEditTextEnabled(snEt, true);
            }else if(!TextUtils.isEmpty(accountModel.getPbxidentify())) {//扫描二维码中sn不为空
                snEt.setText(accountModel.getPbxidentify());
                MmkvStore.putString(this, "login_mode", "lcs");
                setEditTextEnabled(snEt, true);
                configureServerTv.setText(R.string.login_custom_setting);
            }else {//扫描二维码中sn/客户端登录地址为空,使用自定义登录
                snEt.setText("");
                MmkvStore.putString(this, "login_mode", "custom");
                setEditTextEnabled(snEt, false);
                configureServerTv.setText(R.string.login_server_enabled);
            }

            // Cleared so the applied account is not treated as a manual edit. Because the type
            // "qrcode" is passed, performLogin takes the URL path either way.
            accountChanged = false;

            //注册
            usernameEt.addTextChangedListener(usernameWatcher);
            passwordEt.addTextChangedListener(passwordWatcher);

            // A scan result logs in at once as a one-time login; pending messages and clipboard
            // accounts are first shown in a confirmation dialog.
            if (loginOnce) {
                requestLoginWithPermissions("qrcode", true);
            } else {
                showLoginInfo(accountModel);
            }
        }
    }

    /**
     * The login goes ahead whether the permissions were already held, granted or refused; the
     * request only gives the user the chance to grant them first.
     */
    private void requestLoginWithPermissions(String type, boolean loginOnce) {
        new PermissionRationaleRequester(activity, new PermissionRationaleRequester.PermissionRationaleCallback() {
            @Override
            public void alreadyPermission() {
                attemptLogin(type, loginOnce);
            }

            @Override
            public void onFailure(List<String> notGrantedPermissionList) {
                attemptLogin(type, loginOnce);
            }

            @Override
            public void onSuccessful(List<String> grantedPermissionList) {
                attemptLogin(type, loginOnce);
            }

        }).checkAndRequest( Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);

    }

    /**
     * Disabling also removes focusability, so a disabled field cannot take focus by touch, and it
     * switches the field to the grey colours and background.
     */
    private void setEditTextEnabled(CleanAbleEditText editText, boolean enable) {
        editText.setFocusable(enable);
        editText.setFocusableInTouchMode(enable);
        editText.setEnabled(enable);
        if (enable) {
            editText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
            editText.setHintTextColor(ContextCompat.getColor(this, R.color.text_sub_title));
            editText.setBackgroundResource(R.drawable.shape_corner_white);
        } else {
            editText.setTextColor(ContextCompat.getColor(this, R.color.text_disable));
            editText.setHintTextColor(ContextCompat.getColor(this, R.color.text_disable));
            editText.setBackgroundResource(R.drawable.shape_corner_gray);
        }
    }

    /**
     * Fails only when both the local and the remote pair are incomplete. For example, a local
     * address with an empty port plus a full remote address and port still passes, because the
     * remote pair is complete.
     */
    private boolean validateServerAddress(String localAddrText, String localPort, String remoteAddrText, String remotePort) {

        boolean isLocalAddressError = TextUtils.isEmpty(localAddrText) || TextUtils.isEmpty(localPort);
        boolean isRemoteAddressError = TextUtils.isEmpty(remoteAddrText) || TextUtils.isEmpty(remotePort);

        if(isLocalAddressError && isRemoteAddressError){
            showToast(R.string.login_tip_server_ip);
            return false;
        }
        return true;

    }

    /**
     * The SN field on the main screen is always set opposite to the four server fields: custom
     * settings on means no SN input, and off means SN input only.
     */
    private void setServerFieldsEnabled(CleanAbleEditText local_address_et, CleanAbleEditText local_port_et, CleanAbleEditText remote_address_et, CleanAbleEditText remote_port_et, boolean isChecked) {
        //登录SN
        setEditTextEnabled(snEt, !isChecked);
        //服务器内网地址
        setEditTextEnabled(local_address_et, isChecked);
        //服务器内网端口
        setEditTextEnabled(local_port_et, isChecked);
        //服务器外网地址
        setEditTextEnabled(remote_address_et, isChecked);
        //服务器外网端口
        setEditTextEnabled(remote_port_et, isChecked);
        // Long-click and click are switched along with enabled, so disabled server fields also
        // refuse paste menus and taps.
        local_address_et.setLongClickable(isChecked);
        local_port_et.setLongClickable(isChecked);
        remote_address_et.setLongClickable(isChecked);
        remote_port_et.setLongClickable(isChecked);
        local_address_et.setClickable(isChecked);
        local_port_et.setClickable(isChecked);
        remote_address_et.setClickable(isChecked);
        remote_port_et.setClickable(isChecked);
    }


    private void attemptLogin(String type, boolean loginOnce) {
        //刷新SDK工程目录
        AppSdk.initProjectPath();

        // The SN is checked before the credentials, so only the first problem is reported.
        if (!checkSnInput()) { // 先判断SN
            return;
        }

        if (!validateCredentials()) {
            return;
        }

        // Reached only after both checks pass; performLogin still checks the network and any
        // running task before it starts.
        performLogin(type, loginOnce);
    }

    private void showLoginInfo(AccountModel accountModel) {

        // The first button logs in with the shown account as a URL login with loginOnce false. The
        // second button discards that account and restores the saved one.
        LoginManager.showLoginInfoDialog(activity, accountModel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestLoginWithPermissions("qrcode", false);
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                usernameEt.removeTextChangedListener(usernameWatcher);
                passwordEt.removeTextChangedListener(passwordWatcher);
                // The saved account is reloaded and refreshLoginInfo fills the fields with the
                // watchers detached, so the restore does not count as an edit.
                LoginActivity.this.accountModel = AccountManager.getInstance().loadAccount(App.getInstance().getAppContext());
                refreshLoginInfo();
                accountChanged = false;
                usernameEt.addTextChangedListener(usernameWatcher);
                passwordEt.addTextChangedListener(passwordWatcher);
            }
        });
    }

}
