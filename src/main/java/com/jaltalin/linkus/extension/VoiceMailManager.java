/*
 * Fetches voicemail lists and the unread count through the SDK, and tracks which voicemail files
 * are already on disk. getRecordList takes the P-series path, which parses JSON into
 * VoiceRecordModel objects, or the other path, which copies a model array; both return a
 * ResultModel whose object is a raw list. Downloaded files are found by a recursive scan into a
 * static list that findDownloadedFile searches, so scanDownloadedFiles must run before lookups
 * reflect the disk. The loading flag is only stored and read here, so callers can mark a fetch in
 * progress.
 */
package com.jaltalin.linkus.extension;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.holder.IntArgHolder;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.MmkvStore;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.ResultModel;
import com.jaltalin.linkus.model.VoiceRecordModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 语音信箱管理类
 */
public class VoiceMailManager {

    private static volatile VoiceMailManager instance;

    public static VoiceMailManager getInstance() {
        if (null == instance) {
            synchronized (VoiceMailManager.class) {
                if (null == instance) {
                    instance = new VoiceMailManager();
                }
            }
        }
        return instance;
    }

    private boolean loading = false;

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return this.loading;
    }


    /**
     * 非 P 系列：获取语音留言列表
     */
    private ResultModel getLocalRecordList(int accountType, String folder) {
        // setCode is never called on the result here, so its code keeps ResultModel's default. On
        // success the object is a list copy of the array, empty when the array is null or empty;
        // on failure the object is never set.
        ResultModel model = ApiManager.getInstance().getApi().getRecordList(false, accountType, folder);
        ResultModel result = new ResultModel();
        if (model != null && model.getCode() == 0) {
            List dataList = new ArrayList();
            VoiceRecordModel[] array = (VoiceRecordModel[]) model.getObject();
            if (array != null) {
                int length = array.length;
                if (length > 0)
                    dataList.addAll(Arrays.asList(array).subList(0, length));
            }
            result.setObject(dataList);
        }

        return result;
    }

    /**
     * P 系列：获取语音留言列表并解析返回的 JSON
     */
    private ResultModel getServerRecordList(int accountType, String folder) {
        // On success this path sets code 0 explicitly. Records are read only when total_number is
        // above 0, with id and duration turned into strings; getIntValue reads a missing numeric
        // key as 0.
        ResultModel result = new ResultModel();
        ResultModel model = ApiManager.getInstance().getApi().getRecordList(true, accountType, folder);
        if (model != null && model.getCode() == 0) {
            result = new ResultModel();
            result.setCode(0);
            List dataList = new ArrayList();
            if (model.getObject() != null) {
                String json = model.getObject().toString();
                if (!TextUtils.isEmpty(json)) {
                    JSONObject jsonObject = JSON.parseObject(json);
                    int total = jsonObject.getIntValue("total_number");
                    if (total > 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("personal_recording_list");
                        if (CollectionUtils.isNotEmpty(jsonArray)) {
                            for (Object item : jsonArray) {
                                JSONObject object = (JSONObject) item;
                                //构建VoiceRecordModel
                                VoiceRecordModel voiceRecordModel = new VoiceRecordModel();
                                voiceRecordModel.setMsgId(object.getIntValue("id") + "");
                                voiceRecordModel.setTimestamp(object.getIntValue("timestamp"));
                                voiceRecordModel.setCallernum(object.getString("number"));
                                voiceRecordModel.setDuration(object.getIntValue("duration") + "");
                                voiceRecordModel.setFileSize(object.getIntValue("size"));
                                voiceRecordModel.setFilename(object.getString("record_file"));
                                dataList.add(voiceRecordModel);
                            }
                        }
                    }
                }
            }
            result.setObject(dataList);
        }
        return result;
    }

    public ResultModel getRecordList(int accountType, String folder) {
        return LoginManager.isPSeriesLogin() ? getServerRecordList(accountType, folder) : getLocalRecordList(accountType, folder);
    }

    /**
     * 刷新语音留言未读数
     */
    public void refreshUnreadCount(Context context) {
        int unReadCount = 0;
        // The SDK is asked with 1 when the P API is available and 0 otherwise. On failure the
        // count falls back to 0, which is still saved and posted, so listeners receive 0.
        ResultModel result = AppSdk.getVoiceMailUnReadCountBlock(LoginManager.hasPApi() ? 1 : 0);
        if (result != null && result.getCode() == 0) {
            // The cast expects the object to be an Integer whenever the code is 0.
            unReadCount = (int) result.getObject();
        }
        Logger.info("getVoiceMailUnreadCount   unReadCount==" + unReadCount);
        MmkvStore.putInt(context, "voicemailUnreadcount", unReadCount);
        EventBus.getDefault().post(new IntArgHolder(unReadCount));
    }

    /**
     * Null until the first scan; each scan replaces it with a new list, so a list returned earlier
     * by getDownloadedFiles is not updated.
     */
    private static List<String> downloadedFiles;

    /**
     * 扫描下载目录下的所有文件
     */
    public void scanDownloadedFiles() {
        downloadedFiles = new ArrayList<>();
        String dir = StoragePaths.getDownloadDir();
        // When the download folder path is empty, the new list stays empty.
        if (!TextUtils.isEmpty(dir)) {
            File[] files = new File(dir).listFiles();
            collectFiles(files);
        }
    }

    public void saveUnreadCount(Context context, int count) {
        MmkvStore.putInt(context, "voicemailUnreadcount", count);
    }

    /**
     * 获取已下载的所有文件名
     */
    private void collectFiles(File[] files) {
        // Walks subfolders recursively, and the null check covers folders that listFiles cannot
        // read. Only paths ending in .wav, download or nohttp are kept; for example, a/b/12.wav is
        // kept and a/b/12.mp3 is not.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectFiles(file.listFiles());
            } else {
                String path = file.getAbsolutePath();
                if (path.endsWith(".wav") || path.endsWith("download") || path.endsWith("nohttp")) {
                    downloadedFiles.add(path);
                }
            }
        }
    }

    public List<String> getDownloadedFiles() {
        return downloadedFiles;
    }

    /**
     * 已经下载了的语音留言是否存在这条语音
     */
    public String findDownloadedFile(String keyWord) {
        Logger.info("download文件夹下全部文件：" + downloadedFiles);
        // Returns the first path that contains keyWord as a plain substring, so a key of "12" also
        // matches ".../112.wav"; returns null when nothing matches or no scan has run yet.
        if (CollectionUtils.isNotEmpty(downloadedFiles)) {
            for (String file : downloadedFiles) {
                if (file.contains(keyWord)) {
                    return file;
                }
            }
        }
        return null;
    }
}
