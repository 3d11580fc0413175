/*
 * Builds and creates the app's directories on external storage: the root folder plus photo,
 * download, voicemail, documents, blur and per-sncode subfolders. Most getters first call
 * getAppRootDir, which resolves the storage root once it is mounted and caches the result in
 * static fields. Each getter then creates the folder on disk before returning its path. The class
 * also keeps a persistent device UUID in MmkvStore, sends SDK log paths to AppSdk2, and reports
 * caught exceptions through a task on the SDK thread pool.
 */
package com.jaltalin.linkus.cache;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.jni.AppSdk2;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.util.ClientInfoUtil;
import com.jaltalin.linkus.libs.util.FileUtils;
import com.jaltalin.linkus.libs.util.MmkvStore;
import com.jaltalin.linkus.libs.e.logging.Logger;

import java.io.File;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class StoragePaths {
    /**
     * These fields are null until first set. cachedRootDir and externalRoot are fixed once
     * external storage is seen mounted. downloadDir and voicemailDir keep the last path that was
     * built.
     */
    private static String cachedRootDir;
    private static String voicemailDir;
    private static String downloadDir;
    private static String externalRoot;

    /**
     * The result ends with a separator, for example root + "/photo/". If the root is unavailable,
     * the result is "".
     */
    public static String getPhotoDir() {
        String parentPath = getAppRootDir();
        if (TextUtils.isEmpty(parentPath)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(parentPath).append("/photo").append(File.separator);
        File photoDir = new File(builder.toString());
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        return builder.toString();
    }

    /**
     * @return app根目录
     */
    public static String getAppRootDir() {
        // The root is cached only when external storage is mounted. For example,
        // "/storage/emulated/0" becomes "/storage/emulated/0/Android/data/" plus the fixed folder
        // name below. If storage is not mounted, the result stays null and the next call tries
        // again.
        if (TextUtils.isEmpty(cachedRootDir)) {
            StringBuilder builder = new StringBuilder();


            initExternalRoot();
            if (!TextUtils.isEmpty(externalRoot)) {
                builder.append(externalRoot).append(File.separator).append("Android").append(File.separator).append("data").append(File.separator).append("com.estech.emobile");
                cachedRootDir = builder.toString();
            }
        }
        // This runs on every call, so a root folder deleted after caching is recreated.
        if (!TextUtils.isEmpty(cachedRootDir)) {
            File rootDir = new File(cachedRootDir);
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
        }
        return cachedRootDir;
    }

    /**
     * @return 外部存储中 com.jaltalin.linkus 的数据目录，外部存储不可用时为空字符串
     */
    public static String getPackageDataDir() {
        // Unlike getAppRootDir, this neither caches nor creates the folder, and it returns ""
        // instead of null when storage is unavailable.
        StringBuilder builder = new StringBuilder();
        initExternalRoot();
        if (!TextUtils.isEmpty(externalRoot)) {
            builder.append(externalRoot).append(File.separator).append("Android").append(File.separator).append("data").append(File.separator).append("com.jaltalin.linkus");
        }
        return builder.toString();
    }

    private static void initExternalRoot() {
        // Once set, the root is never refreshed. While storage is not mounted it stays null, so
        // later calls check again.
        if (TextUtils.isEmpty(externalRoot)) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        }
    }

    public static String getDownloadDir() {
        // The result has no trailing separator. If the root is unavailable, the method returns the
        // path built by an earlier call, or null if there was none.
        String parentPath = getAppRootDir();
        if (!TextUtils.isEmpty(parentPath)) {
            StringBuilder builder = new StringBuilder();
            builder.append(parentPath).append("/download");
            downloadDir = builder.toString();
            File dir = new File(downloadDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return downloadDir;
    }


    public static String getVoicemailDir() {
        String parentPath = getAppRootDir();
        if (!TextUtils.isEmpty(parentPath)) {
            StringBuilder builder = new StringBuilder();
            builder.append(parentPath).append("/voicemail");
            voicemailDir = builder.toString();
            File dir = new File(voicemailDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return voicemailDir;

    }

    private static String getDeviceFingerprint() {
        StringBuilder sb = new StringBuilder();
        // The result is five build fields joined by "/". It serves only as the second hash input
        // in generateUuid.
        sb.append(Build.BRAND).append("/").append(Build.PRODUCT)
                .append("/").append(Build.DEVICE)
                .append("/").append(Build.ID).append("/")
                .append(Build.VERSION.INCREMENTAL);
        return sb.toString();
    }


    private static String getAndroidId(Context context) {
        String androidId = null;

        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        return androidId;
    }

    public static String getUuid(Context context) {
        // The generated value may be random, so it is stored right away. Later calls then read the
        // same UUID instead of making a new one.
        String uuid = MmkvStore.getDeviceUuid();

        Logger.log("uuid=" + uuid);
        if (TextUtils.isEmpty(uuid)) {
            uuid = generateUuid(context);
            MmkvStore.setDeviceUuid(context, uuid);
        }
        return uuid;

    }

    /**
     * The result is the sncode photo folder plus "tmpCamera.jpg", or null when not logged in or
     * when storage is unavailable. Passing true deletes any existing file at that path first.
     */
    public static String getTmpCameraPath(boolean isdeleteFile) {
        StringBuilder builder = new StringBuilder();
        String dir = getSnPhotoDir();
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        builder.append(dir).append("tmpCamera").append(".jpg");
        String path = builder.toString();
        if (isdeleteFile) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
        return path;
    }

    public static String getPhotoFilePath(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        String dir = getSnPhotoDir();
        if (dir == null) {
            return null;
        }
        builder.append(dir).append(fileName);
        return builder.toString();
    }

    private static String generateUuid(Context context) {
        String pseudoId = null;

        StringBuilder androidIdBuilder = new StringBuilder();
        String androidId = getAndroidId(context);
        // An empty Android ID, or one equal to this fixed value, is replaced by random input.
        if (TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
            Random random = new Random();
            // Each int becomes up to 8 hex digits without leading zeros. The result therefore
            // varies in length and differs on every run.
            androidIdBuilder.append(Integer.toHexString(random.nextInt()))
                    .append(Integer.toHexString(random.nextInt()))
                    .append(Integer.toHexString(random.nextInt()));

        } else {
            androidIdBuilder.append(androidId);
        }
        // Each int hash is sign-extended into a long half. For example, hashes 1 and 2 give
        // "00000000-0000-0001-0000-000000000002", while a negative first hash starts with
        // "ffffffff".
        pseudoId = new UUID(androidIdBuilder.toString().hashCode(), getDeviceFingerprint().hashCode()).toString();
        return pseudoId;
    }

    public static String getDocumentsDir() {
        String parentPath = getAppRootDir();
        if (TextUtils.isEmpty(parentPath)) {
            // This getter returns null rather than "" when the root is unavailable, so callers
            // must handle both forms across this class.
            return null;
        }
        StringBuilder builder = new StringBuilder();
        String path = builder.append(parentPath).append("/files/Documents").toString();
        File documentsDir = new File(path);
        if (!documentsDir.exists()) {
            documentsDir.mkdirs();
        }
        return path;
    }

    public static String getSnPhotoDir() {
        String parentPath = getAppRootDir();
        // This returns "" unless the user is logged in. The path ends with a separator so that
        // callers such as getTmpPhotoPath can append a file name directly.
        if (TextUtils.isEmpty(parentPath) || !LoginManager.isLogined()) {
            return "";
        }
        String sncode = MmkvStore.getString(App.getInstance().getAppContext(), "sncode", "");
        StringBuilder builder = new StringBuilder();
        String path = builder.append(parentPath).append("/photo").append(File.separator).append(sncode).append(File.separator).toString();
        File documentsDir = new File(path);
        if (!documentsDir.exists()) {
            documentsDir.mkdirs();
        }
        return path;
    }

    public static String getBlurPath() {
        String parentPath = getAppRootDir();
        // The layout matches getSnPhotoDir, but under "/blur" instead of "/photo".
        if (TextUtils.isEmpty(parentPath) || !LoginManager.isLogined()) {
            return "";
        }
        String sncode = MmkvStore.getString(App.getInstance().getAppContext(), "sncode", "");
        StringBuilder builder = new StringBuilder();
        String path = builder.append(parentPath).append("/blur").append(File.separator).append(sncode).append(File.separator).toString();
        File documentsDir = new File(path);
        if (!documentsDir.exists()) {
            documentsDir.mkdirs();
        }
        return path;
    }

    public static String getTmpPhotoPath() {
        StringBuilder builder = new StringBuilder();
        String dir = getSnPhotoDir();
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        builder.append(dir).append("tmp").append(".jpg");
        return builder.toString();

    }

    public static void initSdkLog(String logPath, String fNameOfSdkLog, String fNameOfSipLog) {
        // The file names are appended to logPath with no separator. For example, "/x/log/" plus
        // "sdk.log" gives "/x/log/sdk.log", but "/x/log" would give "/x/logsdk.log".
        if (!TextUtils.isEmpty(logPath)) {
            File logDir = new File(logPath);
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
        }

        // The folder is passed to AppSdk2 even when logPath is empty and no folder was created.
        AppSdk2.setLogFloder(logPath);
        String sdkLogPath = logPath + fNameOfSdkLog;
        String sipLogPath = logPath + fNameOfSipLog;
        AppSdk2.setSdkAndSipLog(sdkLogPath, sipLogPath);
    }

    public static void reportCrash(final Throwable throwable, final String des) {
        // Logging and the process, lsof and fd details are collected on the caller's thread.
        // Saving, posting and the exit check run later on the SDK pool.
        Logger.logException(throwable, des);
        Logger.log("%s ProcessStatus:%s", des, ClientInfoUtil.getProcessStatus());
        Logger.log("%s LsofDetail:%s", des, ClientInfoUtil.getLsofDetail());
        Logger.log("%s FDDetail:%s", des, ClientInfoUtil.getFdDetail());
        FutureTask<Void> futureTask = new FutureTask<Void>((Callable<Void>) () -> {
            try {
                String logRootPath = StoragePaths.getAppRootDir() + "/log";
                FileUtils.saveCrashLog(App.getInstance().getAppContext(), throwable, logRootPath);
                CrashReport.postCatchedException(throwable);
                // Throwable.toString begins with the class name, so this matches an
                // OutOfMemoryError, and also any throwable whose message contains that text.
                if (throwable.toString().contains("java.lang.OutOfMemoryError")) {
                    AppHelper.exitApp();
                }
            } catch (Exception e) {
                Logger.log("reportBuggly Exception:" + e.toString());
            } finally {
                // This runs whether the block completes or throws, so the pool call happens once
                // for every submitted report.
                ThreadPoolManager.getInstance().removeFirstSdkTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitSdkTask(futureTask);
    }

}
