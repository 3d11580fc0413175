/*
 * Started service that downloads the update APK named in an UpdateMsgModel, shows its progress in
 * a custom notification with id 101, and then tries to open the installer. onStartCommand makes a
 * one-slot download queue, posts the notification, then starts the download. The listener updates
 * that same notification, and it stops the service once the download finishes or fails. Progress
 * is also written to UpdateChecker.downloadProgress, which the notification text reads when it is
 * first built.
 */
package com.jaltalin.linkus.business.main.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.estech.emobile.R;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.util.DialogUtil;
import com.jaltalin.linkus.libs.util.ToastUtils;
import com.jaltalin.linkus.model.UpdateMsgModel;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.io.Serializable;

public class DownloadServices extends Service {

    /**
     * The current download request, cancelled in onDestroy so that stopping the service also stops
     * the transfer.
     */
    private DownloadRequest downloadTask;
    private NotificationManager notificationManager;
    private DownloadQueue downloadQueue;
    /**
     * Built in showForegroundNotification before the download starts; onProgress writes into its
     * content view.
     */
    private Notification foregroundNotification;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is used only through startService.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadTask != null) {
            downloadTask.cancel();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The "from" extra carries the model put in by UpdateChecker; when it is absent the
            // cast gives null and startDownload falls back to pendingUpdate.
            Serializable serializable = intent.getSerializableExtra("from");
            final UpdateMsgModel updateMsg = (UpdateMsgModel) serializable;
            //执行下载任务。
            downloadQueue = NoHttp.newDownloadQueue(1);

            showForegroundNotification();

            startDownload(updateMsg);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 开启未知来源设置
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openUnknownSourcesSettings() {
        // Opens the system screen where the user can allow this package to install apps. NEW_TASK
        // is needed because the intent is started from a service context.
        Uri packageUri = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 开启下载任务
     *
     * @param updateMsg 为null时使用上次保存的更新信息
     */
    public void startDownload(UpdateMsgModel updateMsg) {
        // A null argument falls back to the model saved by UpdateChecker; if that is also null,
        // nothing is downloaded.
        if (updateMsg == null) {
            updateMsg = UpdateChecker.pendingUpdate;
        }
        if (updateMsg == null) return;

        // 下载文件存放到应用根目录，文件名为"版本号.apk"
        downloadTask = NoHttp.createDownloadRequest(updateMsg.getDownloadFileUrl(),
                StoragePaths.getAppRootDir(),
                updateMsg.getLatestVersion() + ".apk", true, false);
        // The 0 is the what id that NoHttp passes back as the first argument of each listener
        // callback.
        downloadQueue.add(0, downloadTask, downloadListener);
    }


    /**
     * 下载apk的状态监听事件
     */
    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onCancel(int i) {
        }

        @Override
        public void onProgress(int i, int progress, long fileCount, long speed) {
            // 通知栏显示当前的下载进度
            UpdateChecker.downloadProgress = progress;
            // The bar maximum is 100, matching the progress value as a percentage, for example 42
            // shows "42 %".
            foregroundNotification.contentView.setProgressBar(R.id.update_notify_progressbar, 100, progress, false);
            foregroundNotification.contentView.setTextViewText(R.id.update_notify_tv_downloadprogress, getResources().getString(R.string.setting_downloading) + progress + " %");
            // Posting again with the same id 101 updates the existing notification instead of
            // adding a new one.
            notificationManager.notify(101, foregroundNotification);
        }

        @Override
        public void onStart(int i, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.O)
        public void onFinish(final int downloadID, String filePath) {
            // Download done
            notificationManager.cancel(101);
            // Installation is attempted only when an activity is in the foreground; otherwise the
            // service stops and leaves the downloaded file on disk.
            if (App.getInstance().getCurrentActivity() != null) {
                //安装apk
                DeviceUtils.installApk(DownloadServices.this, filePath);
                // The installer is launched first; on Android 8.0 and later without install
                // permission, a dialog offers to open the settings screen. The service stops
                // before the user answers.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Android 8.0及以上没有安装未知应用的权限时，提示用户去设置中开启
                    if (!getPackageManager().canRequestPackageInstalls()) {
                        DialogUtil.showDialog(App.getInstance().getCurrentActivity(), R.string.public_tip,
                                R.string.permission_grant_failed, R.string.public_ok, R.string.call_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        openUnknownSourcesSettings();
                                    }
                                }, null, true);
                        stopSelf();
                        return;
                    }
                }
            }
            stopSelf();
        }

        @Override
        public void onDownloadError(int downloadId, Exception e) {
            // 下载失败的监听
            ToastUtils.showTopToastResId(R.string.setting_upgrade_failed);
            // The progress notification is removed and the service stops after the error toast.
            notificationManager.cancel(101);
            stopSelf();
        }
    };

    public void showForegroundNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "foreground")
                .setContentTitle(getResources().getString(R.string.setting_upgrade))
                .setSmallIcon(R.mipmap.ic_launcher);

        foregroundNotification = builder.build();
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.activity_about_update_notifycation);
        // The initial text uses the last recorded progress, while the bar starts at 0.
        contentView.setTextViewText(R.id.update_notify_tv_downloadprogress, getResources().getString(R.string.setting_downloading) + UpdateChecker.downloadProgress + " %");
        contentView.setProgressBar(R.id.update_notify_progressbar, 100, 0, false);
        foregroundNotification.contentView = contentView;
        // FLAG_AUTO_CANCEL lets a tap on the notification dismiss it.
        foregroundNotification.flags = Notification.FLAG_AUTO_CANCEL;

        Intent dummyIntent = new Intent();
        // The request code passed here is the resource id of R.string.app_name, and the wrapped
        // intent is empty.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, R.string.app_name, dummyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // The manager is stored here for reuse by the listener callbacks, which post and cancel id
        // 101.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(101, foregroundNotification);
        }
    }
}
