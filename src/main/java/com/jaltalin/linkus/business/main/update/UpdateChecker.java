/*
 * Checks the server for a newer app version and offers the upgrade. checkForUpdate runs
 * fetchUpdateInfo in the background. That method queries the update URL with a language and an
 * optional beta stage, stores the server's latest version in MMKV under "appversionupdate", and
 * compares it with the installed or overridden version. When newer, a dialog offers the store or
 * the in-app DownloadServices, and pendingUpdate hands the model to that service. hasNewVersion,
 * hasUnseenUpdate and markUpdateSeen read only stored values, so they reflect the last successful
 * check without network access.
 */
package com.jaltalin.linkus.business.main.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.estech.emobile.R;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.im.common.util.sys.TimeUtil;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.ClientInfoUtil;
import com.jaltalin.linkus.libs.util.DensityUtils;
import com.jaltalin.linkus.libs.util.MmkvStore;
import com.jaltalin.linkus.libs.util.TextHelper;
import com.jaltalin.linkus.libs.util.ToastUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.LoadingDialog;
import com.jaltalin.linkus.model.UpdateMsgModel;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.Locale;
import java.util.Objects;

public class UpdateChecker {

    /**
     * When non-empty, this replaces the installed version name in the comparison made by
     * fetchUpdateInfo.
     */
    private static String versionOverride;
    /**
     * When true, requests carry stage=beta.
     */
    private static boolean betaStage;
    /**
     * Written by DownloadServices.onProgress and read when its notification is built.
     */
    public static int downloadProgress;
    /**
     * Package-private handoff to DownloadServices, used there when the intent carries no model.
     */
    static UpdateMsgModel pendingUpdate;

    @Nullable
    private static UpdateMsgModel fetchUpdateInfo(Context context) {
        Request<String> stringRequest = NoHttp.createStringRequest(AppSdk.getUpdateApkUrl());
        String code = getLanguageCode();
        if (betaStage) {
            stringRequest.add("stage", "beta");
        }
        if (Objects.equals("cn", code)) {
            stringRequest.add("language", "cn");
        } else {
            stringRequest.add("language", "en");
        }
        // startRequestSync blocks until the response arrives, so this method runs from
        // doInBackground.
        Response result = NoHttp.startRequestSync(stringRequest);
        // Every failure path returns null: an unsuccessful HTTP response, success false, or an
        // exception while parsing. A visible check turns null into the network-error toast.
        if (result.isSucceed()) {
            try {
                JSONObject obj = JSON.parseObject((String) result.get());
                if (obj.getBoolean("success")) {
                    JSONObject response = obj.getJSONObject("response");
                    Logger.printf("官网升级信息 完整:" + (String) result.get(), new Object[0]);
                    String version = response.getString("version");
                    String description = response.getString("content");
                    String downloadUrl = response.getString("url");
                    String currentVersion = TextUtils.isEmpty(versionOverride) ? ClientInfoUtil.getVersionName(
                            context) : versionOverride;
                    // The server version is stored before the comparison, so the stored value is
                    // the server's latest even when it is not newer.
                    MmkvStore.putString(context,
                            "appversionupdate", version);
                    boolean isNeedUpdated = TextHelper.isVersionGreater(version, currentVersion);
                    UpdateMsgModel msg = new UpdateMsgModel();
                    msg.setLatestVersion(version);
                    msg.setDescription(description);
                    msg.setDownloadFileUrl(downloadUrl);
                    msg.setNeedToUpdate(isNeedUpdated);
                    return msg;
                }
            } catch (Exception e) {
                Logger.error("checkUpdateApp fail :" + e);
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 本地记录的最新版本是否高于当前版本
     */
    public static boolean hasNewVersion(Context context) {
        // Unlike fetchUpdateInfo, this uses the installed version name and ignores
        // versionOverride; an unset key reads as "".
        String currentVersion = ClientInfoUtil.getVersionName(context);
        String kvVersion = MmkvStore.getString(context,
                "appversionupdate", "");
        return TextHelper.isVersionGreater(kvVersion, currentVersion);
    }

    /**
     * 返回是否有更新，且未看过新版本介绍
     */
    public static boolean hasUnseenUpdate(Context context) {
        String currentVersion = ClientInfoUtil.getVersionName(context);
        String kvCacheVersion = MmkvStore.getString(context,
                "appversionupdate", "");
        String kVSeenVersion = MmkvStore.getString(context,
                "app_version_already_see", "");
        // True when the stored latest version is above the installed one, and either no version
        // has been marked seen or the stored one is above the seen one.
        return TextHelper.isVersionGreater(kvCacheVersion, currentVersion) && (TextUtils.isEmpty(kVSeenVersion)
                || TextHelper.isVersionGreater(kvCacheVersion, kVSeenVersion));
    }

    /**
     * 记录这个版本看过版本介绍文字了
     */
    public static void markUpdateSeen(Context context) {
        // Copying the stored latest version into the seen key keeps hasUnseenUpdate false until a
        // later check stores a higher version.
        String detectedUpdateVersion = MmkvStore.getString(context,
                "appversionupdate", "");
        MmkvStore.putString(context,
                "app_version_already_see", detectedUpdateVersion);
    }

    public static void checkForUpdate(Activity activity, boolean showDialog) {
        final AsyncTaskCompat<Void, String, UpdateMsgModel> checkUpdateTask = new AsyncTaskCompat<Void, String, UpdateMsgModel>() {
            // Created in onPreExecute even for silent checks; it is shown and dismissed only when
            // showDialog is true.
            LoadingDialog mSaveLoadingDialog = null;

            @Override
            protected void onPreExecute() {
                mSaveLoadingDialog = new LoadingDialog(activity, R.string.setting_update_checking, true);
                if (showDialog) {
                    mSaveLoadingDialog.show();
                }
            }

            @Override
            protected void onPostExecute(UpdateMsgModel msg) {
                // A visible check reports every outcome: the dialog, "latest version", or a
                // network error. A silent check shows something only when an update is needed.
                if (showDialog) {
                    mSaveLoadingDialog.dismiss();
                    if (msg != null) {
                        if (msg.isNeedToUpdate()) {
                            showUpdateDialog(activity, msg);
                        } else {
                            ToastUtils.showTopToastResId(R.string.setting_tip_latest_version);
                        }
                    } else {
                        ToastUtils.showTopToastResId(R.string.nonetworktip_error);
                    }
                } else if (msg != null && msg.isNeedToUpdate()) {
                    showUpdateDialog(activity, msg);
                }
            }

            @Override
            protected UpdateMsgModel doInBackground(Void... params) {
                return fetchUpdateInfo(activity);
            }
        };

        checkUpdateTask.executeParallel();
    }

    public static void setVersionOverride(String version) {
        versionOverride = version;
    }

    public static void setBetaEnabled(boolean enabled) {
        betaStage = enabled;
    }

    /**
     * 24小时检查一次版本更新
     */
    public static void checkUpdateDaily(Activity activity) {
        // A stored time of 0 triggers a check right away.
        long appUpdateTime = MmkvStore.getLong(activity, "appUpdateTime");
        long currentTime = System.currentTimeMillis();
        if (appUpdateTime == 0 || TimeUtil.isOverOneDay(appUpdateTime, currentTime)) {
            // The time is saved before the check runs, so a failed check still waits a full day
            // before the next try.
            MmkvStore.putLong(activity, "appUpdateTime", currentTime);
            checkForUpdate(activity, false);
        }
    }

    /**
     * 查询语言code
     *
     * @return 中文返回cn，其他语言返回en
     */
    private static String getLanguageCode() {
        String language = Locale.getDefault().getLanguage();
        // 如果是中文
        final String apkDefaultCode = "zh";
        // Only the language "zh" maps to "cn"; any other, for example "ja", gives "en".
        return apkDefaultCode.equals(language) ? "cn" : "en";
    }

    /**
     * 升级提示弹窗
     */
    private static void showUpdateDialog(Activity activity, UpdateMsgModel msg) {
        // The dialog is created only on an activity that is still alive, because the background
        // task can finish after the page has closed.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        Logger.printf("===应用检测升级弹窗===", new Object[0]);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window _window = dialog.getWindow();
        if (_window != null) {
            _window.setContentView(R.layout.layout_upgrade_dialog);
            // The window is 320dp wide and as tall as its content.
            _window.setLayout(DensityUtils.dp2px(activity, 320.0F), WindowManager.LayoutParams.WRAP_CONTENT);
            TextView tvVersion = _window.findViewById(R.id.tv_version);
            tvVersion.setText("V" + msg.getLatestVersion());

            TextView descView = _window.findViewById(R.id.tv_desc);
            descView.setMovementMethod(ScrollingMovementMethod.getInstance());
            descView.setText(msg.getDescription());

            _window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            _window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // When isFirebaseEnabled is true, the store app with package
                    // com.android.vending is tried first; if no activity resolves, the in-app
                    // download is used.
                    if (AppHelper.isFirebaseEnabled()) {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setPackage("com.android.vending");
                        intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
                        if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                            activity.startActivity(intent);
                        } else {
                            // 没有应用商店时用自己的服务下载升级
                            startDownloadService(activity, msg);
                        }
                    } else {
                        // 用自己的服务下载升级
                        startDownloadService(activity, msg);
                    }
                }
            });
        }
    }

    private static void startDownloadService(Context context, final UpdateMsgModel msg) {
        Intent intent = new Intent(context, DownloadServices.class);
        intent.putExtra("from", msg);
        // The model is also kept statically, so the service can still find it if the intent extra
        // is missing.
        pendingUpdate = msg;
        context.startService(intent);
    }
}
