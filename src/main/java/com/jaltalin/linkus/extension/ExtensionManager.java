/*
 * Keeps the in-memory list of extension contacts and their presence statuses, loading it lazily
 * from the local database, merging server updates into it and writing changes back through the
 * extension DAO. Static volatile fields hold both lists, so every caller of the singleton sees the
 * same data; the list setters install fresh copies instead of mutating the caller's list.
 * Background work such as the initial load, notification merges and photo refresh is wrapped in
 * FutureTasks on the data-sync queue, and each of those tasks removes the queue's first entry in
 * its finally block. Sync, presence updates, sections and group lookups are delegated to a
 * strategy chosen by login type. Change notices go out as StatusHolder events on the default
 * EventBus.
 */
package com.jaltalin.linkus.extension;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.ObjectsCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.estech.emobile.R;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.avatar.AvatarDataFetcher;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.extension2.BaseExtensionSync;
import com.jaltalin.linkus.extension2.ExtensionSync;
import com.jaltalin.linkus.extension.sync.ExtensionSyncManager;
import com.jaltalin.linkus.holder.StatusHolder;
import com.jaltalin.linkus.im.ImCache;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.FileUtils;
import com.jaltalin.linkus.libs.util.FileVerifier;
import com.jaltalin.linkus.libs.util.SslUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.alphalistview.CharacterParser;
import com.jaltalin.linkus.libs.widget.alphalistview.PinyinModel;
import com.jaltalin.linkus.libs.widget.alphalistview.RootNode;
import com.jaltalin.linkus.libs.widget.alphalistview.SortItemComparator;
import com.jaltalin.linkus.model.ExtGroupModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.ExtensionStatusModel;
import com.jaltalin.linkus.model.ExtensionVersionModel;
import com.jaltalin.linkus.model.LoginResultModel;
import com.jaltalin.linkus.utils.wcdb.DatabaseManager;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.download.SimpleDownloadListener;
import com.yanzhenjie.nohttp.download.SyncDownloadExecutor;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;

/** Extension Manager. */
public class ExtensionManager {
    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully built object.
     */
    private static volatile ExtensionManager instance;
    /**
     * Shared extension cache, null until the first load or after clearExtensionData;
     * getExtensionList refills it from the database whenever it is null or empty.
     */
    private static volatile List<ExtensionModel> extensionList;
    /**
     * Presence statuses; getExtensionStatusList installs a new empty list when this is null or
     * empty, so that getter never returns null.
     */
    private static volatile List<ExtensionStatusModel> extensionStatusList;
    /**
     * Shared flag that syncExtension raises once its three strategy calls return; read through
     * isSyncing and written through setSyncing.
     */
    private static AtomicBoolean syncing = new AtomicBoolean(false);

    public static ExtensionManager getInstance() {
        // The first check skips locking once the instance exists; the second check inside the
        // class lock stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (ExtensionManager.class) {
                if (instance == null) {
                    instance = new ExtensionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads every stored extension, rebuilds each PinyinModel from the persisted pinyin strings,
     * and sorts the list before it becomes the cache.
     */
    private List<ExtensionModel> loadExtensionsFromDatabase() {
        long t = System.currentTimeMillis();
        List<ExtensionModel> extensionModelList = DatabaseManager.getInstance().getDatabase().getExtensionDao().getAll();
        if (CollectionUtils.isNotEmpty(extensionModelList)) {
            for (ExtensionModel extensionModel : extensionModelList) {
                // Stored rows keep pinyin only as string columns, so the in-memory PinyinModel has
                // to be reassembled from them for every row.
                buildPinyinModel(extensionModel);
            }
        }
        // Sorted in place; sortExtensionList leaves a null or empty list untouched.
        sortExtensionList(extensionModelList);
        Logger.i("从数据库获取所有分机详情耗时：%d,分机总数:%d", System.currentTimeMillis() - t, extensionModelList.size());
        return extensionModelList;
    }

    /**
     * Forwards a presence notification to whichever sync strategy matches the current login type.
     */
    public void notifyExtensionStrategy(String event, String notifyType, String sourceExten) {
        getExtensionStrategy().updatePresence(event, notifyType, sourceExten);
    }

    /**
     * Queues the merge of a pushed batch of extension details and returns at once; the batch is
     * applied only if an extension list is already cached and the array is non-empty.
     */
    public void getExtensionDetailByNotification(ExtensionModel[] extArr, int clientVersion) {
        Logger.d("通知形式获取联系人详细信息  clientVersion==" + clientVersion + "  分机数量==" + extArr.length);
        FutureTask<Void> futureTask = new FutureTask<>(() -> {
            Logger.d("通知形式获取联系人详细信息 开始执行");
            try {
                // Nothing is merged until the cache holds data, because mergeExtensions copies the
                // cached list as its starting point.
                if (CollectionUtils.isNotEmpty(extensionList)) {
                    if (extArr.length == 0) {
                        Logger.d("getExtensionDetailByNotification 通知分机详情为空");
                        return null;
                    }
                    updateExtensionsByNotification(extArr, clientVersion);
                    Logger.d("通知形式获取联系人详细信息  结束获取分机详细信息 总分机数==%d, 分机版本号==%d", extArr.length,
                            clientVersion);
                }
            } catch (Exception e) {
                // Failures are reported and swallowed, so the task still completes and the finally
                // block runs.
                StoragePaths.reportCrash(e, "getExtensionDetailByNotification");
            } finally {
                // Runs on success, early return and exception alike, so this task always releases
                // its slot in the data-sync queue.
                ThreadPoolManager.getInstance().removeFirstDataSyncTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitDataSyncTask(futureTask);
    }

    /**
     * Get extension list.
     *
     * @return extension model list
     */
    public synchronized List<ExtensionModel> getExtensionList() {
        // A logged-out caller gets a new empty list and the cache is left as it is.
        if (!LoginManager.isLogined()) {
            return new ArrayList<>();
        }
        // A non-empty cache is returned by reference, so callers share the live list.
        if (CollectionUtils.isNotEmpty(extensionList)) {
            return extensionList;
        }
        // An empty result is stored but still counts as empty, so an empty table is read again on
        // every call.
        return extensionList = loadExtensionsFromDatabase();
    }

    /**
     * Replaces a null or empty list with a new ArrayList and returns the shared instance, which
     * callers may then mutate.
     */
    public List<ExtensionStatusModel> getExtensionStatusList() {
        if (!CollectionUtils.isNotEmpty(extensionStatusList)) {
            extensionStatusList = new ArrayList<>();
        }
        return extensionStatusList;
    }

    /**
     * Get extension strategy.
     *
     * @return Base extension sync
     */
    public BaseExtensionSync getExtensionStrategy() {
        // P-series logins use ExtensionSync. Every other login uses ExtensionSyncManager.
        if (LoginManager.isPSeriesLogin()) {
            Logger.d("getExtensionStrategy PSeries");
            return ExtensionSync.getInstance();
        }
        Logger.d("getExtensionStrategy SSeries");
        return ExtensionSyncManager.getInstance();
    }

    /**
     * Contact-list sections come from the strategy, not from the cached list held here.
     */
    public List<RootNode> getExtensionSections() {
        return getExtensionStrategy().getSortModelList();
    }

    /**
     * Warms the cache off the calling thread by running getExtensionList as a data-sync task;
     * errors are reported rather than thrown.
     */
    public void initExtensionManager() {
        FutureTask<Void> initTask = new FutureTask<>(() -> {
            try {
                getExtensionList();
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "ExtensionManager init");
            } finally {
                ThreadPoolManager.getInstance().removeFirstDataSyncTask();
            }
            return null;
        });

        ThreadPoolManager.getInstance().submitDataSyncTask(initTask);
    }

    /**
     * False until syncExtension completes or setSyncing(true) is called.
     */
    public boolean isSyncing() {
        return syncing.get();
    }

    /**
     * The copy is shallow, so blanking the group on its models also changes the cached models
     * before they are persisted.
     */
    public void clearExtensionGroups() {
        ArrayList<ExtensionModel> cloneList = new ArrayList<>(extensionList);
        for (ExtensionModel extensionModel : cloneList) {
            extensionModel.setExtGroup("");
        }
        saveExtensionList(cloneList);
    }

    /**
     * Clears a non-empty list in place, so references already handed out by getExtensionStatusList
     * see the clear; otherwise a new list is installed.
     */
    public void clearExtensionStatusList() {
        if (!CollectionUtils.isNotEmpty(extensionStatusList)) {
            extensionStatusList = new ArrayList<>();
        } else {
            extensionStatusList.clear();
        }
    }

    /**
     * Calls the strategy's status, group and detail syncs in that order on the calling thread,
     * timing the whole run for the log.
     */
    public void syncExtension() {
        Logger.d("ExtensionManager syncExtension start");
        long t = System.currentTimeMillis();
        BaseExtensionSync extensionSync = getExtensionStrategy();
        extensionSync.syncExtensionStatus();
        Logger.d("ExtensionManager syncExtensionStatus end");
        extensionSync.syncExtensionGroup();
        Logger.d("ExtensionManager syncExtensionGroup end");
        extensionSync.syncExtensionDetail();
        Logger.d("ExtensionManager syncExtension end costTime:%d", System.currentTimeMillis() - t);
        // Set only after all three calls return, so isSyncing reports true from here until
        // setSyncing(false) is called.
        setSyncing(true);
    }

    /**
     * Refreshes photo URIs and versions of cached extensions from the server's version block as a
     * data-sync task; it returns early when the cache is empty, the API version is exactly "v1",
     * or no photo directory is available.
     */
    @Deprecated
    public void cachePhotoFromServer() {
        if (!CollectionUtils.isNotEmpty(extensionList)) {
            return;
        }

        LoginResultModel loginResultModel = LoginManager.getLoginResultModel();
        if (loginResultModel != null) {
            if ("v1".equals(loginResultModel.getApiversion())) {
                Logger.i("cachePhotoFromServer v1");
                return;
            }
        }

        // Resolved before queuing, so a missing directory avoids creating a task at all.
        String userPhotoPath = StoragePaths.getSnPhotoDir();
        if (userPhotoPath == null) {
            Logger.d("cachePhotoFromServer userPhotoPath为空");
            return;
        }

        FutureTask<Void> task = new FutureTask<>(() -> {
            Logger.d("cachePhotoFromServer 开始执行");
            try {
                Logger.d("cachePhotoFromServer 开始获取头像");
                // Starts at 1 and keeps the highest photo version in the cache, e.g. versions 3, 7
                // and 5 give 7, which is sent as the baseline to getExtensionVersionBlock.
                int photoVersion = 1;
                for (int i = 0; i < extensionList.size(); i++) {
                    if (extensionList.get(i).getPhotoVersion() > photoVersion) {
                        photoVersion = extensionList.get(i).getPhotoVersion();
                    }
                }
                ExtensionVersionModel[] extensionVersionModelArr = AppSdk.getExtensionVersionBlock(photoVersion);
                // A null block means there is nothing to refresh; the finally block still frees
                // the queue slot.
                if (extensionVersionModelArr == null) {
                    Logger.d("cachePhotoFromServer 未获取到新头像");
                    return null;
                }
                // Sorted by the model's natural ordering before matching.
                Arrays.sort(extensionVersionModelArr);
                Logger.d("cachePhotoFromServer extensionVersionModelArr =" + Arrays.toString(extensionVersionModelArr));
                // Each returned entry is compared with every cached extension by number, so the
                // work grows with entries times cache size.
                for (int j = 0, n = extensionVersionModelArr.length; j < n; j++) {
                    ExtensionVersionModel extensionVersionModel = extensionVersionModelArr[j];
                    String extension = extensionVersionModelArr[j].getExtension();
                    for (int k = 0; k < extensionList.size(); k++) {
                        ExtensionModel extensionModel = extensionList.get(k);
                        if (Objects.equals(extension, extensionModel.getExtension())) {
                            String photoUrl = extensionVersionModel.getPhotoAddr();
                            // An entry without a photo address leaves the matching model
                            // unchanged.
                            if (TextUtils.isEmpty(photoUrl)) {
                                continue;
                            }
                            Logger.d("cachePhotoFromServer: " + extensionModel.toString());
                            // The local path is the photo directory joined directly with the photo
                            // address, and any old file there is deleted first.
                            String fileName = userPhotoPath + photoUrl;
                            FileUtils.deletePath(fileName);
                            // Only the logged-in user's own photo is downloaded here; other
                            // matches just get their URI and version updated.
                            if (Objects.equals(extension, ExtensionCache.getCachedUserName())) {
                                AppSdk.getUserPhoto(photoUrl, fileName);
                                // Promotes the downloaded file to its release path or deletes it,
                                // depending on the MD5 check in cacheMyPhotoFile.
                                cacheMyPhotoFile(photoUrl);
                            }
                            extensionModel.setPhotoUri(extensionVersionModelArr[j].getPhotoAddr());
                            extensionModel.setPhotoVersion(extensionVersionModelArr[j].getVersion());
                            // Models with a negative id are updated in memory only and are not
                            // written to the database or the IM map.
                            if (extensionModel.getId() > -1) {
                                saveExtension(extensionModel);
                                ImCache.updateExtensionMap(extensionModel);
                            }
                        }
                    }
                }
                // Event code 2 is posted once after the whole batch, not once per extension.
                ExtensionManager.getInstance().postVersionChanged(2);
                Logger.d("cachePhotoFromServer  获取头像结束");
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "cachePhotoFromServer");
            } finally {
                ThreadPoolManager.getInstance().removeFirstDataSyncTask();
            }
            return null;
        });

        ThreadPoolManager.getInstance().submitDataSyncTask(task);
    }

    public void setSyncing(boolean syncing) {
        this.syncing.set(syncing);
    }

    /**
     * Merges the batch into the cache; for a positive client version it then stores that version,
     * re-sorts, posts event 1, clears call records and queues a photo refresh, while zero or
     * negative versions only post event 1.
     */
    public void updateExtensionsByNotification(ExtensionModel[] extArr, int clientVersion) {
        mergeExtensions(extArr);
        if (clientVersion > 0) {
            // A stored version of 0 is treated as none saved yet, so save is used instead of
            // update.
            if (VersionCache.getInstance().getClientVersion() == 0) {
                VersionCache.getInstance().saveClientVersion(clientVersion);
                Logger.d("获取联系人详细信息  新增分机版本号==" + clientVersion);
            } else {
                VersionCache.getInstance().updateClientVersion(clientVersion);
                Logger.d("获取联系人详细信息  更新分机版本号==" + clientVersion);
            }
            // mergeExtensions appends new entries at the end, so the cache is re-sorted before
            // listeners are notified.
            sortExtensionList(extensionList);
            postVersionChanged(1);
            CallLogManager.getInstance().clearAllCdr();
            cachePhotoFromServer();
        } else {
            postVersionChanged(1);
        }
    }

    /**
     * Persists changes to existing rows in one bulk DAO call; mergeExtensions sends newly seen
     * models through saveNewExtensions instead.
     */
    public void saveExtensionList(List<ExtensionModel> extensionDetailModelList) {
        DatabaseManager.getInstance().getDatabase().getExtensionDao().updateExtensions(extensionDetailModelList);
    }

    /**
     * Empties both lists in place before dropping them, so references already handed out become
     * empty too; listeners then receive event 1.
     */
    public synchronized void clearExtensionData() {

        if (CollectionUtils.isNotEmpty(extensionList)) {
            extensionList.clear();
        }
        extensionList = null;

        if (CollectionUtils.isNotEmpty(extensionStatusList)) {
            extensionStatusList.clear();
        }
        extensionStatusList = null;

        postVersionChanged(1);
        Logger.d("清除分机联系人数据");
    }

    /**
     * Builds the in-memory PinyinModel purely from the string fields that fillPinyinFields stored
     * on the model.
     */
    private void buildPinyinModel(ExtensionModel extensionModel) {
        PinyinModel pinyinModel = new PinyinModel();
        // Requires a non-empty sortLetters value, since charAt(0) throws on an empty string.
        pinyinModel.setFirstLetter(extensionModel.getSortLetters().charAt(0));
        pinyinModel.setPinyin(extensionModel.getDisplayNamePinyin());
        pinyinModel.setAcronym(extensionModel.getDisplayNameAcronym());
        pinyinModel.setPinyinNum(extensionModel.getDisplayNamePinyinNum());
        pinyinModel.setAcronymNum(extensionModel.getDisplayNameAcronymNum());
        // fillPinyinFields stores the position list as List.toString text such as [2, 3], which
        // parses back here as a JSON integer array.
        pinyinModel.setAcronymLenList((ArrayList<Integer>) JSON.parseArray(extensionModel.getDisplayNamePinyinPosition(), Integer.class));
        extensionModel.setPinyinModel(pinyinModel);
    }

    /**
     * Installs a copy, so later changes to the caller's list do not reach the cache.
     */
    public void setExtensionList(List<ExtensionModel> list) {
        extensionList = new ArrayList<>(list);
    }

    private boolean isLastFirst(String nameType) {
        return Objects.equals(nameType, "last_first");
    }

    /**
     * Sorts in place with SortItemComparator; null and empty lists are skipped.
     */
    public void sortExtensionList(List<ExtensionModel> list) {
        if (CollectionUtils.isNotEmpty(list)) {
            Collections.sort(list, new SortItemComparator());
        }
    }

    /**
     * Installs a copy, so later changes to the caller's list do not reach the shared status list.
     */
    public void setExtensionStatusList(List<ExtensionStatusModel> list) {
        extensionStatusList = new ArrayList<>(list);
    }

    /**
     * Checks the user's photo file against the release file for photoId with FileVerifier under
     * MD5; when it passes the cached file is renamed onto the release path, otherwise the cached
     * file is deleted.
     */
    private void cacheMyPhotoFile(String photoId) {
        ExtensionModel myExtension = ExtensionCache.getMyExtension();
        if (myExtension != null) {
            File cacheFile = new File(myExtension.getPhotoPath());
            File releaseFile = new File(StoragePaths.getPhotoFilePath(photoId));
            if (FileVerifier.verify(FileVerifier.HashType.MD5, cacheFile, releaseFile)) {
                cacheFile.renameTo(releaseFile);
            } else {
                FileUtils.deletePath(myExtension.getPhotoPath());
            }
        }
    }

    /**
     * Acts only when the model is the logged-in user's own extension, building the URL from the
     * photo URI and OSS address and saving under the photo directory with the photo URI as file
     * name.
     */
    private void downloadMyPhoto(ExtensionModel myExtension) {
        if (Objects.equals(myExtension.getExtension(), ExtensionCache.getCachedUserName())) {
            String url = AvatarDataFetcher.getInstance().getPhotoUrl(myExtension.getPhotoUri(), myExtension.getOssphotoaddr());
            if (TextUtils.isEmpty(url)) {
                return;
            }
            DownloadRequest config = new DownloadRequest(url, RequestMethod.GET, StoragePaths.getSnPhotoDir(),
                    myExtension.getPhotoUri(), false, true);
            // With an SSL context available the request uses its socket factory and the shared
            // hostname verifier; otherwise the library defaults apply.
            SSLContext sslContext = SslUtils.getSslContext();
            if (sslContext != null) {
                config.setSSLSocketFactory(sslContext.getSocketFactory());
                config.setHostnameVerifier(SslUtils.getHostnameVerifier());
            }
            try {
                // The synchronous executor runs the download on the calling thread, so a merge
                // that reaches here waits for it to finish.
                SyncDownloadExecutor.INSTANCE.execute(0, config, new SimpleDownloadListener() {
                    @Override
                    public void onProgress(int i, int progress, long fileCount, long speed) {

                    }

                    // On completion the downloaded file is checked and promoted by
                    // cacheMyPhotoFile.
                    @Override
                    public void onFinish(int i, String localSavePath) {
                        //cache my photo file to release
                        ExtensionManager.getInstance().cacheMyPhotoFile(myExtension.getPhotoUri());
                    }

                    @Override
                    public void onDownloadError(int i, Exception e) {
                        super.onDownloadError(i, e);
                        Logger.e(e, "updateMyPhoto onDownloadError");
                    }

                    @Override
                    public void onStart(int i, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The parameter shadows the static field of the same name; only the array goes to the
     * strategy, and this class's status list is not touched here.
     */
    public void setExtensionStatuses(ExtensionStatusModel[] extensionStatusList) {
        getExtensionStrategy().updateStatuses(extensionStatusList);
    }

    /**
     * Returns null as a Void so the single-model merge fits a Callable-style signature.
     */
    public Void mergeExtensionModelTask(ArrayList<ExtensionModel> cloneList, List<ExtensionModel> newExtensions,
                                        Map<String, Integer> extensionListMap, ExtensionModel apiExtension) throws Exception {
        mergeExtensionModel(cloneList, newExtensions, extensionListMap, apiExtension);
        return null;
    }

    /**
     * Merges one server model: a number already in the cache updates the cached model at its index
     * in place, while an unknown number gets pinyin fields, a default photo if needed, and is
     * added to newExtensions.
     */
    private void mergeExtensionModel(ArrayList<ExtensionModel> cloneList, List<ExtensionModel> newExtensions,
                                     Map<String, Integer> extensionListMap, ExtensionModel apiExtension) {
        String apiExtNumber = apiExtension.getExtension();

        if (extensionListMap.containsKey(apiExtNumber)) {
            // Indexes come from cloneList as it was before merging, and nothing is added to
            // cloneList during the merge, so they stay valid.
            int position = extensionListMap.get(apiExtNumber);

            //get old model
            ExtensionModel e = cloneList.get(position);
            e.setCallerid(apiExtension.getCallerid());
            e.setName(apiExtension.getName());
            e.setFirstName(apiExtension.getFirstName());
            e.setLastName(apiExtension.getLastName());
            e.setExtId(apiExtension.getExtId());

            // Pinyin fields are derived from the name, so they are recomputed right after setName.
            fillPinyinFields(e);
            e.setEmail(apiExtension.getEmail());
            e.setMobile(apiExtension.getMobile());
            e.setClientVersion(apiExtension.getClientVersion());
            e.setOssphotoaddr(apiExtension.getOssphotoaddr());
            e.setFirstName(apiExtension.getFirstName());
            e.setLastName(apiExtension.getLastName());

            int oldPhotoVersion = e.getPhotoVersion();
            int newPhotoVersion = apiExtension.getPhotoVersion();
            // Applied only for a positive version that differs, e.g. old 3 and new 5 deletes the
            // old file, stores 5 and the new URI and tries a download; a new version of 0 keeps
            // the old photo.
            if (newPhotoVersion > 0 && oldPhotoVersion != newPhotoVersion) {
                FileUtils.deletePath(e.getPhotoPath());
                e.setPhotoVersion(apiExtension.getPhotoVersion());
                e.setPhotoUri(apiExtension.getPhotoUri());
                // downloadMyPhoto does nothing unless this model is the logged-in user's
                // extension.
                downloadMyPhoto(e);
            }
            //IM change
            if (!TextUtils.isEmpty(apiExtension.getImId())) {
                e.setImId(apiExtension.getImId());
            }
            // Presence info is overwritten unconditionally, unlike the IM id above.
            e.setPresenceInfo(apiExtension.getPresenceInfo());
        } else {
            fillPinyinFields(apiExtension);

            // A photo version of 0 gets the same default photo URI that toExtensionModel uses.
            if (apiExtension.getPhotoVersion() == 0) {
                apiExtension.setPhotoUri("uploadphoto2.jpg");
            }

            newExtensions.add(apiExtension);
        }
    }

    /**
     * Posts a StatusHolder carrying the code; this class posts 1 after list changes and 2 after
     * the photo refresh.
     */
    public void postVersionChanged(int version) {
        EventBus.getDefault().post(new StatusHolder(version));
    }

    /**
     * Builds a placeholder contact from a status entry: the extension number doubles as the name,
     * pinyin is derived from it, email and mobile are empty, client version is 0, photo version is
     * 1 with the default photo, and P-series logins place it in the "all" group.
     */
    @NonNull
    public ExtensionModel toExtensionModel(ExtensionStatusModel statusModel) {
        ExtensionModel api = new ExtensionModel();

        api.setExtId(statusModel.getExtId());
        api.setExtension(statusModel.getExtension());
        api.setName(statusModel.getExtension());

        fillPinyinFields(api);

        api.setEmail("");
        api.setPhotoUri("uploadphoto2.jpg");
        api.setMobile("");
        api.setClientVersion(0);
        api.setPhotoVersion(1);
        if (LoginManager.isPSeriesLogin()) {
            api.setExtGroup("all");
        }
        return api;
    }

    /**
     * Applies a single-extension JSON update to the cached model with the same ext_id, persists
     * it, re-sorts only if the display name changed and posts event 1; an unknown ext_id changes
     * nothing.
     */
    public void updateExtensionFromJson(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        // getIntValue yields 0 for a missing key, so JSON without ext_id matches only a model
        // whose ext id is 0.
        int extId = jsonObject.getIntValue("ext_id");
        String ext = jsonObject.getString("ext_num");
        String firstName = jsonObject.getString("first_name");
        String lastName = jsonObject.getString("last_name");
        String email = jsonObject.getString("email_addr");
        String mobile = jsonObject.getString("mobile_number");
        String callerId = jsonObject.getString("caller_id");
        List<ExtensionModel> extensionModelList = getExtensionList();
        for (ExtensionModel extensionModel : extensionModelList) {
            if (extId == extensionModel.getExtId()) {
                extensionModel.setExtension(ext);
                // Follows the login's name format, e.g. first "Ann" and last "Lee" give "Ann Lee"
                // for first_last, "Lee Ann" for last_first and "LeeAnn" for anything else.
                String currName = buildDisplayName(LoginManager.getNameDisplayFormat(), firstName, lastName);
                // Compared before the setters run, while the model still holds the old name.
                boolean needResort = !ObjectsCompat.equals(currName, extensionModel.getName());

                extensionModel.setFirstName(firstName);
                extensionModel.setLastName(lastName);
                extensionModel.setName(currName);
                fillPinyinFields(extensionModel);
                extensionModel.setEmail(email);
                extensionModel.setMobile(mobile);
                extensionModel.setCallerid(callerId);
                DatabaseManager.getInstance().getDatabase().getExtensionDao().updateExtension(extensionModel);
                if (needResort) {
                    // Sorts the shared cache field, which is the same list as extensionModelList
                    // whenever the cache was already non-empty.
                    sortExtensionList(extensionList);
                }
                postVersionChanged(1);
                // Stops at the first match, so any later model with the same ext id is left
                // unchanged.
                break;
            }
        }
    }

    /**
     * Merges a server batch into a copy of the cache keyed by extension number, saves updated rows
     * in bulk, inserts new rows to obtain ids, then installs the combined list and refreshes the
     * IM map.
     */
    public void mergeExtensions(ExtensionModel[] apiExtensionModelArr) {
        ArrayList<ExtensionModel> cloneList = new ArrayList<>(extensionList);
        // Synchronized because on the pooled path several workers add to it at once.
        List<ExtensionModel> newExtension = Collections.synchronizedList(new ArrayList<>());

        // Maps extension number to its index in cloneList; for a duplicate number put overwrites,
        // so the later index wins.
        Map<String, Integer> extensionListMap = new HashMap<>(cloneList.size());

        for (int i = 0, n = cloneList.size(); i < n; i++) {
            ExtensionModel extensionModel = cloneList.get(i);
            extensionListMap.put(extensionModel.getExtension(), i);
        }

        int size = apiExtensionModelArr.length;
        int coreThread = ThreadPoolManager.getCorePoolSize();
        int maxThread = ThreadPoolManager.getMaximumPoolSize();
        // Below 400 entries the merge runs inline; at 400 or more each entry becomes a task on a
        // temporary pool sized from ThreadPoolManager.
        if (size < 400) {
            for (ExtensionModel apiExtension : apiExtensionModelArr) {
                mergeExtensionModel(cloneList, newExtension, extensionListMap, apiExtension);
            }
        } else {
            // Keep-alive is 60 milliseconds, and with an unbounded LinkedBlockingQueue the pool
            // does not create threads beyond its core size.
            ExecutorService service = new ThreadPoolExecutor(coreThread, maxThread, 60L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<>(), new CollectionUtils.NamedThreadFactory("ExtensionTask"));
            ExecutorCompletionService<Void> completionService = new ExecutorCompletionService<>(service);
            for (ExtensionModel apiExtension : apiExtensionModelArr) {
                MergeExtensionTask callable = new MergeExtensionTask(this, cloneList, newExtension, extensionListMap, apiExtension);
                completionService.submit(callable);
            }

            // Waits for exactly size completions in finish order; the first task failure stops the
            // pool and is rethrown with its cause, so nothing from this batch is saved.
            int count = 0;
            while (count < size) {
                try {
                    Future<Void> future = completionService.take();
                    ++count;
                    future.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    service.shutdownNow();
                    throw new RuntimeException(e.getCause());
                }
            }
            Logger.i(count + " task done !");

            // Every task has completed by now, so shutdown only lets the idle threads end.
            service.shutdown();
        }
        //update Extension List
        saveExtensionList(cloneList);

        //add new Extension
        if (CollectionUtils.isNotEmpty(newExtension)) {
            // Inserts the new rows and copies the returned ids onto the same model objects before
            // they join the list.
            saveNewExtensions(newExtension);
            cloneList.addAll(newExtension);
        }

        // The cache is replaced by a new list, so earlier references keep their old membership
        // while still sharing the updated model objects.
        extensionList = new ArrayList<>(cloneList);
        ImCache.updateExtensionMap(extensionList);
    }

    public void saveExtension(ExtensionModel extensionModel) {
        DatabaseManager.getInstance().getDatabase().getExtensionDao().updateExtension(extensionModel);
    }

    public void deleteAllExtensions() {
        DatabaseManager.getInstance().getDatabase().getExtensionDao().deleteAll();
    }

    /**
     * Deletes the given rows from the database only; the in-memory lists are not changed here.
     */
    public void deleteExtensions(List<ExtensionModel> extensionModelList) {
        DatabaseManager.getInstance().getDatabase().getExtensionDao().deleteExtensions(extensionModelList);
    }

    /**
     * Finds the status entry for an extension in a snapshot of the list, sets its icon and
     * bracketed label, and returns that same object; with no match a new offline entry with status
     * 4 is returned.
     */
    public ExtensionStatusModel getPresenceStatus(String extension) {
        if (CollectionUtils.isNotEmpty(extensionStatusList)) {
            for (ExtensionStatusModel extensionStatusModel : new ArrayList<>(extensionStatusList)) {
                if (Objects.equals(extensionStatusModel.getExtension(), extension)) {
                    String presenceId = extensionStatusModel.getPresenceId();
                    int status = extensionStatusModel.getStatus();
                    String prefix;
                    // Status wins over presence: 2 gives busy and 4 offline whatever presenceId
                    // says; other statuses fall through to presenceId, matched as either a digit
                    // string or a keyword, e.g. "1" or "away".
                    if (status == 2) {
                        extensionStatusModel.setPresenceSrc(R.drawable.status_busy);
                        prefix = "[" + App.getInstance().getAppContext().getString(R.string.contacts_busy) + "]";
                    } else if (status == 4) {
                        extensionStatusModel.setPresenceSrc(R.drawable.status_unreach);
                        prefix = "[" + App.getInstance().getAppContext().getString(R.string.contacts_offline) + "]";
                    } else if (Objects.equals("0", presenceId) || Objects.equals("available", presenceId)) {
                        extensionStatusModel.setPresenceSrc(R.drawable.status_available);
                        prefix = "[" + App.getInstance().getAppContext().getString(R.string.presence_available) + "] ";
                    } else if (Objects.equals("1", presenceId) || Objects.equals("away", presenceId)) {
                        extensionStatusModel.setPresenceSrc(R.drawable.status_away);
                        prefix = "[" + App.getInstance().getAppContext().getString(R.string.presence_away) + "] ";
                    } else if (Objects.equals("2", presenceId) || Objects.equals("do_not_disturb", presenceId)) {
                        extensionStatusModel.setPresenceSrc(R.drawable.status_dnd);
                        prefix = "[" + App.getInstance().getAppContext().getString(R.string.presence_dnd) + "] ";
                    } else if (Objects.equals("3", presenceId) || Objects.equals("launch", presenceId)) {
                        extensionStatusModel.setPresenceSrc(R.drawable.status_lunch_break);
                        prefix = "[" + App.getInstance().getAppContext().getString(R.string.presence_lunch_break) + "] ";
                    } else if (Objects.equals("4", presenceId) || Objects.equals("business_trip", presenceId)) {
                        extensionStatusModel.setPresenceSrc(R.drawable.status_on_trip);
                        prefix = "[" + App.getInstance().getAppContext().getString(R.string.presence_business_trip) + "] ";
                    } else if (Objects.equals("off_work", presenceId)) {
                        extensionStatusModel.setPresenceSrc(R.drawable.status_off_work);
                        prefix = "[" + App.getInstance().getAppContext().getString(R.string.settings_presence_off_work) + "]";
                    } else {
                        extensionStatusModel.setPresenceSrc(R.drawable.status_available);
                        prefix = "[" + App.getInstance().getAppContext().getString(R.string.presence_available) + "]";
                    }
                    extensionStatusModel.setPresencePrefix(prefix);
                    return extensionStatusModel;
                }
            }
        }
        // Built fresh on each miss and not added to the list, so repeated lookups of an unknown
        // extension return different objects.
        ExtensionStatusModel extensionStatusModel = new ExtensionStatusModel();
        extensionStatusModel.setExtension(extension);
        extensionStatusModel.setStatus(4);
        extensionStatusModel.setPresenceSrc(R.drawable.status_unreach);
        extensionStatusModel.setPresencePrefix("[" + App.getInstance().getAppContext().getString(R.string.contacts_offline) + "]");
        return extensionStatusModel;
    }

    /**
     * Inserts a copy and writes each returned row id back to the model at the same index, which
     * assumes the DAO returns ids in insertion order; the models are shared with the caller's
     * list, so it sees the ids.
     */
    public void saveNewExtensions(List<ExtensionModel> extensionModelList) {
        if (CollectionUtils.isNotEmpty(extensionModelList)) {
            List<ExtensionModel> models = new ArrayList<>(extensionModelList);
            List<Long> ids = DatabaseManager.getInstance().getDatabase().getExtensionDao().insertExtensions(models);
            for (int i = 0, n = ids.size(); i < n; i++) {
                models.get(i).setId(ids.get(i));
            }
        }
    }

    /**
     * Returns the sorted section list of the current extension strategy.
     *
     * @return sorted section list
     */
    public List<RootNode> getExtensionStatusSections() {
        return getExtensionStrategy().getAllVisibleSortModelList();
    }

    /**
     * Derives every pinyin search and sort field from the current name via CharacterParser and
     * stores both the string columns and the PinyinModel, so buildPinyinModel can later rebuild
     * the model from the strings alone.
     */
    public void fillPinyinFields(ExtensionModel e) {
        PinyinModel pinyinModel = CharacterParser.getInstance().parse(e.getName());
        e.setSortLetters(pinyinModel.getFirstLetter());
        e.setDisplayNamePinyin(pinyinModel.getPinyin());
        e.setDisplayNamePinyinNum(pinyinModel.getPinyinNum());
        e.setDisplayNameAcronym(pinyinModel.getAcronym());
        e.setDisplayNameAcronymNum(pinyinModel.getAcronymNum());
        e.setDisplayNamePinyinPosition(pinyinModel.getAcronymLenList().toString());
        e.setPinyinModel(pinyinModel);
    }

    /**
     * Removes the given extension numbers from the database and both caches; if the logged-in
     * user's own number is among them, the user is logged out with an account-deleted message and
     * nothing else is removed.
     */
    public void removeDeletedExtensions(List<String> extensionList) {
        ExtensionModel myExtension = ExtensionCache.getMyExtension();
        if (myExtension != null) {
            // The parameter shadows the extensionList field; here it holds the deleted numbers.
            int index = extensionList.indexOf(myExtension.getExtension());
            if (index > -1) {
                LoginManager.logoutWithMessage(App.getInstance().getAppContext().getString(R.string.login_tip_accountdeleted));
                return;
            }
        }
        List<ExtensionModel> extensionModelList = new ArrayList<>(getExtensionList());
        List<ExtensionStatusModel> extensionStatusModelList = new ArrayList<>(getExtensionStatusList());
        List<ExtensionModel> deletedExtensionRecord = new ArrayList<ExtensionModel>();
        List<ExtensionStatusModel> deletedStatusRecord = new ArrayList<ExtensionStatusModel>();
        if (CollectionUtils.isNotEmpty(extensionModelList)) {
            for (ExtensionModel extensionModel : extensionModelList) {
                if (extensionList.indexOf(extensionModel.getExtension()) > -1) {
                    // Each deleted extension's IM entry is dropped by its IM id before the rows
                    // are deleted.
                    ImCache.delExtension(extensionModel.getImId());
                    deletedExtensionRecord.add(extensionModel);
                }
            }
            if (CollectionUtils.isNotEmpty(deletedExtensionRecord)) {
                deleteExtensions(deletedExtensionRecord);
                // removeAll matches by equals; the remaining models are then installed as the new
                // cache.
                extensionModelList.removeAll(deletedExtensionRecord);
                setExtensionList(extensionModelList);
            }
        }

        if (CollectionUtils.isNotEmpty(extensionStatusModelList)) {
            for (ExtensionStatusModel extensionStatusModel : extensionStatusModelList) {
                if (extensionList.indexOf(extensionStatusModel.getExtension()) > -1) {
                    deletedStatusRecord.add(extensionStatusModel);
                }
            }
            if (CollectionUtils.isNotEmpty(deletedStatusRecord)) {
                extensionStatusModelList.removeAll(deletedStatusRecord);
                setExtensionStatusList(extensionStatusModelList);
            }
            // Event 1 is posted whenever the status list had entries, even if none were removed;
            // with an empty status list no event is posted, even when extensions were deleted.
            postVersionChanged(1);
        }
    }

    public boolean isFirstLast(String nameType) {
        return Objects.equals(nameType, "first_last");
    }

    /**
     * Null or empty parts become "", and the trimmed join drops a stray separator, e.g. first_last
     * with only last "Lee" gives "Lee" rather than " Lee".
     */
    public String buildDisplayName(String nameType, String firstName, String lastName) {
        String displayName;
        if (TextUtils.isEmpty(firstName)) {
            firstName = "";
        }
        if (TextUtils.isEmpty(lastName)) {
            lastName = "";
        }
        if (isFirstLast(nameType)) {
            displayName = firstName + " " + lastName;
        } else if (isLastFirst(nameType)) {
            displayName = lastName + " " + firstName;
        } else {
            // Any other format, including null, joins last then first with no space.
            displayName = lastName + firstName;
        }
        return displayName.trim();
    }

    /**
     * With isAll every cached model gets the group; otherwise only models whose ext id is in
     * extIdList do, and a null or empty list leaves the groups unchanged but still saves the list.
     */
    public void setExtensionGroup(String group, List<Integer> extIdList, boolean isAll) {
        ArrayList<ExtensionModel> cloneList = new ArrayList<>(extensionList);
        if (isAll) {
            for (ExtensionModel extensionModel : cloneList) {
                extensionModel.setExtGroup(group);
            }
        } else if (CollectionUtils.isNotEmpty(extIdList)) {
            for (ExtensionModel extensionModel : cloneList) {
                // indexOf boxes the int ext id and compares by equals against the Integer entries.
                if (extIdList.indexOf(extensionModel.getExtId()) != -1) {
                    extensionModel.setExtGroup(group);
                }
            }
        }
        saveExtensionList(cloneList);
    }

    /**
     * Group membership is answered by the strategy, not by the extGroup field that
     * setExtensionGroup writes here.
     */
    public List<ExtensionModel> getExtensionsByGroup(ExtGroupModel extGroupModel) {
        return getExtensionStrategy().getGroupExtensions(extGroupModel);
    }
}
