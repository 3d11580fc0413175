/*
 * Builds the advanced settings screen and applies each change as the user makes it: clearing the
 * cache, keep-alive background mode, local audio recording, CallKit, call waiting, ring timeout,
 * all-busy mode, codec and ICE. findView reads each initial state from MmkvStore,
 * SettingConfManager, LoginManager and PresenceManager into the views, then attaches the listeners
 * through setListener and registers on EventBus; onDestroy unregisters. The ring timeout is loaded
 * in the background into the ringTimeOut field and shown in the edit box. On back press
 * isRingTimeOutChanged compares the box against that value, and saveRingTimeOut pushes it to the
 * SDK. The all-busy checkbox mirrors PresenceManager's user info and is re-read whenever a
 * PresenceChangeEvent arrives.
 */
package com.jaltalin.linkus.business.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.estech.emobile.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.xdandroid.hellodaemon.IntentWrapper;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.business.setting.codec.CodecManager;
import com.jaltalin.linkus.business.setting.codec.SettingCodecActivity;
import com.jaltalin.linkus.callkit.CallKitManager;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.dialer.CallDialogHelper;
import com.jaltalin.linkus.dialer.EditionConfig;
import com.jaltalin.linkus.extension.PresenceManager;
import com.jaltalin.linkus.extension.SettingConfManager;
import com.jaltalin.linkus.holder.PresenceChangeEvent;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.jni.AppSdk2;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.util.DialogUtil;
import com.jaltalin.linkus.libs.util.FileUtils;
import com.jaltalin.linkus.libs.util.MmkvStore;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.util.TextHelper;
import com.jaltalin.linkus.libs.widget.ErrorEditText;
import com.jaltalin.linkus.model.LoginResultModel;
import com.jaltalin.linkus.model.PSeriesUserInfo;
import com.jaltalin.linkus.model.SettingConfModel;
import com.jaltalin.linkus.push.PushChannelFactory;
import com.jaltalin.linkus.utils.service.ForegroundService;
import com.jaltalin.linkus.utils.wcdb.DatabaseManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class SettingAdvanceOptionsActivity extends ToolBarActivity {
    private TextView cacheTv;
    private TextView outboundTv;
    private TextView backgroundPermissionTv;

    private CheckBox backgroundModeCb;
    private CheckBox soundQualityCb;
    private CheckBox callKitCb;
    private CheckBox allBusyCb;

    private LinearLayout callOptionsLayout;
    private LinearLayout autoSwitchLayout;
    private RelativeLayout ringOutLayout;
    private ErrorEditText ringTimeOutEt;
    private TextView autoSwitchTv;
    private CheckBox callWaitingCb;
    /**
     * Last call-waiting value written by the checkbox listener, either "enable" or "disable"; it
     * is null until the listener first fires.
     */
    private String callWaitingStatus;
    /**
     * -1 means no value has come back from AppSdk.getRingTimeOutBlock yet. isRingTimeOutChanged
     * then compares against settingConf, or against "30" when that is null.
     */
    private int ringTimeOut = -1;
    /**
     * Picker choices in seconds. The picker callback reads ringTimeOutOptions[which - 1], so it
     * expects a 1-based index.
     */
    private String[] ringTimeOutOptions = new String[]{"15", "30", "60", "120", "300"};
    private LinearLayout codecLayout;
    private TextView codecTv;
    private CheckBox iceCb;
    /**
     * Snapshot taken once in findView and may be null. In that case 30 is used as the default ring
     * timeout in both showRingTimeOut and isRingTimeOutChanged.
     */
    private SettingConfModel settingConf;
    private LinearLayout iceLayout;

    public SettingAdvanceOptionsActivity() {
        super(R.layout.activity_advance_options, R.string.setting_advance);
    }

    /**
     * An empty argument falls back to the cached settingConf timeout, or to 30 when there is no
     * config. The call-waiting checkbox is also re-synced from SettingConfManager on every call.
     */
    private void showRingTimeOut(String ringTimeoutStr) {
        if (TextUtils.isEmpty(ringTimeoutStr)) {
            int ringTimeOut = settingConf != null ? settingConf.getRingTimeOut() : 30;
            ringTimeoutStr = "" + ringTimeOut;
        }
        if (SettingConfManager.getInstance().isCallWaitingEnabled()) {
            callWaitingCb.setChecked(true);
        } else {
            callWaitingCb.setChecked(false);
        }
        ringTimeOutEt.setText("");
        // Integer.valueOf normalises the text, so "030" is shown as "30". Text that is not a
        // number throws NumberFormatException here.
        ringTimeOutEt.append(Integer.valueOf(ringTimeoutStr) + "");

    }

    /**
     * Runs only when LoginManager.hasPApi(). With no cached user info it refreshes PresenceManager
     * on a background thread behind a progress dialog and sets the box afterwards. Otherwise it
     * sets the box at once. The box is checked only when enb_all_busy_mode == 1, and it stays
     * unchecked if the refresh still yields no user info.
     */
    private void refreshAllBusyMode() {
        if (!LoginManager.hasPApi()) {
            return;
        }
        final PSeriesUserInfo userInfo = PresenceManager.getInstance().getUserInfo();
        if (userInfo == null) {
            new AsyncTaskCompat<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showProgressDialog(R.string.public_loading, true);
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    PresenceManager.getInstance().refresh();
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    closeProgressDialogDelay();
                    PSeriesUserInfo userInfo1 = PresenceManager.getInstance().getUserInfo();
                    allBusyCb.setChecked(userInfo1 != null && userInfo1.getEnb_all_busy_mode() == 1);
                }
            }.executeParallel();
            return;
        }
        PSeriesUserInfo userInfo1 = PresenceManager.getInstance().getUserInfo();
        allBusyCb.setChecked(userInfo1.getEnb_all_busy_mode() == 1);
    }

    /**
     * Called from the background task in onBackPressed. The value goes to SettingConfManager only
     * when the SDK returns 0, so a failed save leaves the local config as it was. The SDK result
     * code is returned for the toast.
     */
    private int saveRingTimeOut() {
        String ringTimeOutStr = ringTimeOutEt.getText().toString().trim();
        int code = AppSdk.setRingTimeOut(ringTimeOutStr);
        if (code == 0) {
            int ringtime = Integer.parseInt(ringTimeOutStr);
            SettingConfManager.getInstance().setRingTimeOut(ringtime);
        }
        return code;
    }

    /**
     * The blocking SDK read runs off the main thread. An empty result leaves ringTimeOut at -1,
     * and showRingTimeOut then shows the cached or default value instead.
     */
    private void loadRingTimeOut() {
        new AsyncTaskCompat<Void, Void, String>() {

            @Override
            protected void onCancelled(String s) {
                super.onCancelled(s);
            }

            @Override
            protected String doInBackground(Void... voids) {
                return AppSdk.getRingTimeOutBlock();
            }

            @Override
            protected void onPostExecute(String ringTimeOutStr) {
                Logger.info("setCallOptionInfo ringTimeOut ==" + ringTimeOutStr);
                if (!TextUtils.isEmpty(ringTimeOutStr)) {
                    ringTimeOut = Integer.parseInt(ringTimeOutStr);
                }
                showRingTimeOut(ringTimeOutStr);
            }
        }.executeParallel();
    }

    @Override
    public void findView() {
        // Sums the same four directories that showClearCacheDialog deletes, so the size in the
        // label matches what clearing removes.
        String cacheStr = FileUtils.formatFileSize(
                FileUtils.calculateSize(StoragePaths.getDownloadDir()) +
                        FileUtils.calculateSize(StoragePaths.getVoicemailDir())+
                        FileUtils.calculateSize(StoragePaths.getBlurPath()) +
                        FileUtils.calculateSize(StoragePaths.getSnPhotoDir()));

        boolean isInBackground = AppHelper.isInBackground();
        cacheTv = (TextView) findViewById(R.id.setting_cache_tv);
        outboundTv = (TextView) findViewById(R.id.setting_outbound_tv);
        backgroundPermissionTv = (TextView) findViewById(R.id.setting_background_permission_tv);
        cacheTv.setText("");
        cacheTv.append(getResources().getString(R.string.setting_clear_cache) + "(" + cacheStr + ")");

        backgroundModeCb = (CheckBox) findViewById(R.id.setting_background_mode_cb);
        backgroundModeCb.setChecked(isInBackground);

        soundQualityCb = findViewById(R.id.cb_setting_sound_quality);
        callKitCb = findViewById(R.id.cb_setting_call_kit);

        LinearLayout llAllBusyMode = findViewById(R.id.ll_all_busy_mode);
        allBusyCb = findViewById(R.id.cb_all_busy);

        // Local recording is stored as the string "yes" or "no" and not as a boolean. The box is
        // set before setListener runs, so restoring it does not open the confirmation dialog.
        boolean isOpenLocalRecord = "yes".equals(MmkvStore.getString(activity, "local_record", "no"));
        if (isOpenLocalRecord) {
            soundQualityCb.setChecked(true);
        }

        // The CallKit row and its divider appear only on API 26 (Oreo) and above. The stored
        // "Call_kit" flag is still restored into the box on any version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findViewById(R.id.divider_call_kit).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_setting_call_kit).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.divider_call_kit).setVisibility(View.GONE);
            findViewById(R.id.rl_setting_call_kit).setVisibility(View.GONE);
        }
        if (MmkvStore.getBoolean(activity, "Call_kit", false)) {
            callKitCb.setChecked(true);
        }

        settingConf = SettingConfManager.getInstance().getSettingConf();
        Logger.info("SettingAdvanceOptionsActivity " + settingConf);
        callOptionsLayout = (LinearLayout) findViewById(R.id.llCallOptions);
        ringOutLayout = (RelativeLayout) findViewById(R.id.rl_ring_out);
        // The ring-out picker row is hidden for P-series logins. The edit box and the call-waiting
        // box inside callOptionsLayout are still shown.
        if (LoginManager.isPSeriesLogin()) {
            ringOutLayout.setVisibility(View.GONE);
        } else {
            ringOutLayout.setVisibility(View.VISIBLE);
        }
        ringTimeOutEt = (ErrorEditText) findViewById(R.id.et_ring_out);
        callWaitingCb = (CheckBox) findViewById(R.id.cb_call_waiting);

        // showRingTimeOut("") shows the cached value at once, and loadRingTimeOut replaces it when
        // the server answers. If presence is unsupported, the whole block is hidden and
        // onBackPressed skips the save.
        if (LoginManager.isPresenceSupported()) {
            callOptionsLayout.setVisibility(View.VISIBLE);
            showRingTimeOut("");

            // Get the latest data
            loadRingTimeOut();
        } else {
            callOptionsLayout.setVisibility(View.GONE);
        }

        autoSwitchLayout = (LinearLayout) findViewById(R.id.ll_setting_auto_switch);
        autoSwitchTv = (TextView) findViewById(R.id.setting_auto_switch_tv);
        if (LoginManager.isMultiCallEnabled()){
            autoSwitchLayout.setVisibility(View.VISIBLE);
        } else {
            autoSwitchLayout.setVisibility(View.GONE);
        }
        boolean enableFirebase = AppHelper.isFirebaseEnabled();
        boolean isGooglePlayServicesAvailable = PushChannelFactory.isGoogleServiceAvailable(App.getInstance().getAppContext(), enableFirebase);

        // && binds tighter than ||, so this reads (enableFirebase && playServices) || !overseas.
        // The background-permission link is shown only in the overseas edition when Firebase push
        // is unusable. For example, an overseas build with Firebase enabled but no Play services
        // evaluates to false, so the link is visible.
        boolean isFirebaseSupport = enableFirebase && isGooglePlayServicesAvailable || !EditionConfig.isOverseasEdition();
        if (isFirebaseSupport) {
            backgroundPermissionTv.setVisibility(View.GONE);
        } else {
            backgroundPermissionTv.setVisibility(View.VISIBLE);
        }
        codecTv = findViewById(R.id.setting_codec_tv);
        codecLayout = findViewById(R.id.ll_codec);

        refreshAllBusyMode();

        iceLayout = (LinearLayout) findViewById(R.id.ll_ice);
        iceCb = (CheckBox) findViewById(R.id.cb_ice);
        // The server flag defaults to -1, which hides the row; the client flag defaults to 1,
        // which checks the box. The row is shown only for an LCS login whose server flag is above
        // 0.
        int svrSupportIce = MmkvStore.getInt("server_support_ice", -1);
        int clientSupportIce = MmkvStore.getInt("client_support_ice", 1);
        iceCb.setChecked(clientSupportIce == 1);
        boolean isLCSLogin = "yes".equals(LoginManager.getLoginResultModel().getLcsLogin());
        int iceVisible = isLCSLogin && svrSupportIce > 0 ? View.VISIBLE : View.GONE;
        iceLayout.setVisibility(iceVisible);
        // Listeners are attached only after every initial setChecked above, so restoring state
        // does not start SDK calls, dialogs or service changes.
        setListener();
        // The guard keeps a second findView call from registering this activity twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Any PresenceChangeEvent re-reads the all-busy state on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePresenceChangeEvent(PresenceChangeEvent evt) {
        refreshAllBusyMode();
    }


    @Override
    public void onBackPressed() {
        boolean isCallOptionsVisible = callOptionsLayout.getVisibility() == View.VISIBLE;


        // The save runs only when the network is up, the call options are visible and the value
        // differs from the loaded one. super.onBackPressed is called right away, without waiting
        // for the background save. The success or failure toast appears when it finishes.
        if (NetworkUtil2.isNetworkAvailable(this) && isCallOptionsVisible && isRingTimeOutChanged()) {
            showProgressDialog(R.string.public_saving, true);
            new AsyncTaskCompat<Void, Void, Integer>() {

                @Override
                protected void onPostExecute(Integer code) {
                    closeProgressDialog();
                    if (code == 0) {
                        showToast(R.string.public_succeed);
                    } else {
                        showToast(R.string.public_failed);
                    }
                }

                @Override
                protected Integer doInBackground(Void... voids) {
                    return saveRingTimeOut();
                }
            }.executeParallel();
        }
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on every resume, so the codec label picks up a choice made in
        // SettingCodecActivity after returning from it.
        if (CodecManager.getInstance().isMultiCallSupported()) {
            codecLayout.setVisibility(View.VISIBLE);
            codecTv.setText(CodecManager.getInstance().getSelectedCodecLabel());
        } else {
            codecLayout.setVisibility(View.GONE);
        }
    }

    public void setListener() {
        cacheTv.setOnClickListener(v -> showClearCacheDialog());

        outboundTv.setOnClickListener(v -> startActivity(new Intent(activity, SettingPrefixActivity.class)));

        // Nothing happens when there is no login result. Otherwise the "back_ground" flag, the SDK
        // keep-alive setting and the ForegroundService are switched together, and the login result
        // is saved again.
        backgroundModeCb.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            LoginResultModel loginResult = LoginManager.getLoginResultModel();
            if (loginResult != null) {
                if (isChecked) {
                    MmkvStore.putBoolean(App.getInstance().getAppContext(), "back_ground", true);
                    AppSdk.setKeepAlive("yes");
                    ForegroundService.startService();
                } else {
                    AppSdk.setKeepAlive("no");
                    MmkvStore.putBoolean(App.getInstance().getAppContext(), "back_ground", false);
                    ForegroundService.stopService();
                }
                LoginManager.saveLoginResult(loginResult);
            }
        });

        // Checking the box only opens a confirmation dialog; recording starts only on OK. Cancel,
        // or dismissing the dialog, unchecks the box. That re-enters this listener's else branch,
        // which calls startLocalRecord(0) and stores "no".
        soundQualityCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(TextHelper.colorText(this, getString(R.string.public_tip), R.color.text_title))
                        .setMessage(R.string.setting_audio_debugging_tip)
                        .setPositiveButton(R.string.public_ok, (dialog, which) -> {
                            AppSdk2.startLocalRecord(1);
                            MmkvStore.putString(activity, "local_record", "yes");
                            dialog.dismiss();
                        }).setNegativeButton(R.string.call_cancel, (dialog, which) -> {
                            soundQualityCb.setChecked(false);
                            dialog.dismiss();
                        });
                Dialog dialog = builder.create();
                dialog.show();
                dialog.setOnCancelListener(dialog1 -> soundQualityCb.setChecked(false));
            } else {
                AppSdk2.startLocalRecord(0);
                MmkvStore.putString(activity, "local_record", "no");
            }
        });

        // Follows the same confirm-then-enable pattern as sound quality. Cancelling unchecks the
        // box, which runs the else branch, so CallKitManager.release() is called and the
        // "Call_kit" flag is stored as false. Only OK logs the analytics event and initialises
        // CallKit.
        callKitCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                String message = getString(R.string.setting_advance_tip_bluetooth, getString(R.string.app_name));
                builder.setTitle(TextHelper.colorText(this, getString(R.string.public_tip), R.color.text_title))
                        .setMessage(message)
                        .setPositiveButton(R.string.public_ok, (dialog, which) -> {
                            FirebaseAnalytics.getInstance(App.getInstance().getAppContext()).logEvent("ad_enable_callkit", null);
                            CallKitManager.initialize(activity);
                            MmkvStore.putBoolean(activity, "Call_kit", true);
                            dialog.dismiss();
                        }).setNegativeButton(R.string.call_cancel, (dialog, which) -> {
                            callKitCb.setChecked(false);
                            dialog.dismiss();
                        });
                Dialog dialog = builder.create();
                dialog.show();
                dialog.setOnCancelListener(dialog1 -> callKitCb.setChecked(false));
            } else {
                CallKitManager.release();
                MmkvStore.putBoolean(activity, "Call_kit", false);
            }
        });

        // The picker only fills the edit box. The value is saved later, in onBackPressed.
        ringOutLayout.setOnClickListener(view -> CallDialogHelper.showMultiChoice(activity, ringTimeOutOptions, which -> ringTimeOutEt.setText(ringTimeOutOptions[which - 1])));
        // The checkbox already has the new state, so setChecked here changes nothing and does not
        // fire the listener again. The status goes to SettingConfManager right away, unlike the
        // ring timeout, which waits for back press.
        callWaitingCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) {
                callWaitingCb.setChecked(false);
                callWaitingStatus = "disable";
            } else {
                callWaitingCb.setChecked(true);
                callWaitingStatus = "enable";
            }
            SettingConfManager.getInstance().setCallWaiting(callWaitingStatus);
        });
        backgroundPermissionTv.setOnClickListener(v -> {
            DeviceUtils.openBackgroundSettings(activity);
            IntentWrapper.whiteListMatters(activity, null);
        });
        autoSwitchTv.setOnClickListener(v -> SettingAutoSwitchActivity.start(activity));
        codecTv.setOnClickListener(v -> SettingCodecActivity.start(activity));
        // A click listener is used, not a checked-change listener, so setChecked calls from
        // refreshAllBusyMode do not send updates. By the time onClick runs, the box shows the new
        // state, and that state is sent to the server. A non-zero code flips the box back to its
        // previous state.
        allBusyCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AsyncTaskCompat<Void, Void, Integer>() {
                    @Override
                    protected void onPostExecute(Integer code) {
                        super.onPostExecute(code);
                        closeProgressDialog();
                        if (code == 0) {
                            showToast(R.string.public_succeed);
                        } else {
                            boolean checked = !allBusyCb.isChecked();
                            allBusyCb.setChecked(checked);
                            showToast(R.string.public_failed);
                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        showProgressDialog(R.string.public_loading, true);
                    }

                    @Override
                    protected Integer doInBackground(Void... voids) {
                        String json = buildBusyModeJson(allBusyCb.isChecked() ? 1 : 0);
                        return AppSdk.updatePSeriesPersonalInfo(json).getCode();
                    }
                }.executeParallel();
            }
        });
        // The ICE choice is stored only in MmkvStore. No SDK call is made here.
        iceCb.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            MmkvStore.putInt("client_support_ice", isChecked ? 1 : 0);
        });
    }

    /**
     * Returns false for empty text, so clearing the box never triggers a save. Example: with
     * ringTimeOut 30, the text "60" returns true and "30" returns false. With ringTimeOut still -1
     * and no settingConf, any value other than "30" counts as changed.
     */
    private boolean isRingTimeOutChanged() {
        String ringTimeoutStr = ringTimeOutEt.getText().toString().trim();
        Logger.info("SettingAdvanceOptionsActivity ringTimeoutChanged() ringTimeoutStr=%s, ringTimeOut=%d", ringTimeoutStr, ringTimeOut);
        if (TextUtils.isEmpty(ringTimeoutStr)) {
            return false;
        }

        if (ringTimeOut != -1) {
            return !(ringTimeOut + "").equals(ringTimeoutStr);
        } else if (settingConf == null) {
            return !"30".equals(ringTimeoutStr);
        } else {
            return !TextUtils.equals(ringTimeoutStr, settingConf.getRingTimeOut() + "");
        }
    }

    /**
     * Produces {"id": <own extension id>, "enb_all_busy_mode": mode}, where mode is 1 for on and 0
     * for off, for AppSdk.updatePSeriesPersonalInfo.
     */
    @NotNull
    private String buildBusyModeJson(int mode) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", ExtensionCache.getMyExtension().getExtId());
        jsonObject.put("enb_all_busy_mode", mode);
        return jsonObject.toJSONString();
    }

    /**
     * On OK it deletes the four cache directories, empties the extension table, resets the PBX
     * state and calls AppSdk.cacheLogin with the current network type. The label is then set to
     * "(0B)" without measuring the directories again.
     */
    private void showClearCacheDialog() {
        DialogUtil.showDialog(this, 0, R.string.setting_clear_cache, R.string.public_ok, R.string.call_cancel, (dialog, which) -> {
            FileUtils.deletePathRecursively(StoragePaths.getDownloadDir(), true);
            FileUtils.deletePathRecursively(StoragePaths.getVoicemailDir(), true);
            FileUtils.deletePathRecursively(StoragePaths.getBlurPath(), true);
            FileUtils.deletePathRecursively(StoragePaths.getSnPhotoDir(), true);
            DatabaseManager.getInstance().getDatabase().getExtensionDao().deleteAll();
            LoginManager.resetPbx(false);
            AppSdk.cacheLogin(NetworkUtil2.getNetworkType(this));
            cacheTv.setText("");
            cacheTv.append(getResources().getString(R.string.setting_clear_cache) + "(0B)");
            dialog.dismiss();
        }, null, true);
    }
}
