/*
 * Keeps the in-memory and stored extension list in step with server data, while subclasses supply
 * the fetching and list-building steps declared abstract here. A subclass's full status fetch
 * hands its parsed status list to syncExtensionList. That method rebuilds the list from scratch
 * when there is no client version or no local list. Otherwise it deletes extensions the server no
 * longer reports and adds new ones. Pushed changes go through updateStatuses and updatePresence,
 * which edit the lists held by ExtensionManager, write them back and post a version-changed
 * notice. Whenever the signed-in user's own extension turns out to be removed, the code deletes
 * that user's photo and logs out with a message instead of finishing the work.
 */
package com.jaltalin.linkus.extension2;

import android.text.TextUtils;

import com.estech.emobile.R;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.im.ImCache;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.FileUtils;
import com.jaltalin.linkus.libs.widget.alphalistview.RootNode;
import com.jaltalin.linkus.model.ExtGroupModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.ExtensionStatusModel;
import com.jaltalin.linkus.model.LoginResultModel;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.holder.PresenceChangeEvent;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.extension.VersionCache;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class BaseExtensionSync {

    /**
     * Subclasses fetch the full status list here; ExtensionSync passes the parsed list on to
     * syncExtensionList.
     */
    public abstract void syncExtensionStatus();

    /**
     * Does nothing by default, so a subclass without extension groups need not override it.
     */
    public void syncExtensionGroup() {
        //NOOP
    }

    public abstract void syncExtensionDetail();


    /**
     * 根据整个分机状态列表，同步分机列表，做增删除
     *
     * @param newExtensionStatusList 整个分机状态列表
     */
    protected void syncExtensionList(List<ExtensionStatusModel> newExtensionStatusList) {
        int newExtensionCount = newExtensionStatusList.size();
        int clientVersion = VersionCache.getInstance().getClientVersion();
        List<ExtensionModel> currentExtensionList = ExtensionManager.getInstance().getExtensionList();
        // A client version of 0 or an empty local list leaves nothing to compare against, so every
        // local extension is deleted and the list is rebuilt from the status entries alone.
        if (clientVersion == 0 || !CollectionUtils.isNotEmpty(currentExtensionList)) {
            // 本地无版本或分机列表为空，清空后重新生成
            ExtensionManager.getInstance().deleteAllExtensions();
            VersionCache.getInstance().clearCache();
            List<ExtensionModel> list = new ArrayList<>(newExtensionCount);
            for (ExtensionStatusModel newExtensionStatusModel : newExtensionStatusList) {
                // Each status entry is converted by ExtensionManager; the finished list is both
                // persisted and set as the in-memory list.
                list.add(ExtensionManager.getInstance().toExtensionModel(newExtensionStatusModel));
            }
            ExtensionManager.getInstance().saveNewExtensions(list);
            ExtensionManager.getInstance().setExtensionList(list);
        } else {
            Logger.info("syncExtensionStatus extensionList size=%d", currentExtensionList.size());
            //已经存在的分机号集合
            List<String> existExtensions = new ArrayList<>(newExtensionCount);
            for (ExtensionStatusModel model : newExtensionStatusList) {
                existExtensions.add(model.getExtension());
            }
            // 获取需要被删除的分机
            List<ExtensionModel> toDeleteList = new ArrayList<>();
            // Works on a copy so the list held by ExtensionManager is not changed while it is
            // scanned; the copy replaces it afterwards.
            List<ExtensionModel> modifiedList = new ArrayList<>(currentExtensionList);
            int currentExtensionCount = modifiedList.size();
            for (int i = 0; i < currentExtensionCount; i++) {
                // Example: local [100, 101, 102] against server [101, 102, 103] gives index -1
                // only for 100, so only 100 is removed.
                int index = existExtensions.indexOf(modifiedList.get(i).getExtension());
                if (index == -1) {
                    Logger.info("syncExtensionStatus  delete old extension:" + modifiedList.get(i).toString());
                    // If the removed extension is the signed-in user's own, the photo is deleted
                    // and the user is logged out with the account-deleted message. The method then
                    // returns at once, so no other deletion or addition from this pass is saved.
                    if (Objects.equals(modifiedList.get(i).getExtension(), ExtensionCache.getCachedUserName())) {
                        FileUtils.deleteChildFile(StoragePaths.getAppRootDir() + "/photo", modifiedList.get(i).getPhotoUri());
                        String message = App.getInstance().getAppContext().getString(R.string.login_tip_accountdeleted);
                        LoginManager.logoutWithMessage(message);
                        return;
                    }
                    // Other removed extensions lose their photo file and IM cache entry right
                    // away; their rows are deleted in one batch after the loop.
                    FileUtils.deletePath(StoragePaths.getSnPhotoDir() + modifiedList.get(i).getPhotoUri());
                    toDeleteList.add(modifiedList.get(i));
                    ImCache.delExtension(modifiedList.get(i).getImId());
                }
            }

            if (toDeleteList.size() > 0) {
                modifiedList.removeAll(toDeleteList);
                ExtensionManager.getInstance().deleteExtensions(toDeleteList);
            }
            // 保存分机列表到内存
            ExtensionManager.getInstance().setExtensionList(modifiedList);

            // 添加新的分机
            if (modifiedList.size() < newExtensionCount) {
                // Additions are looked for only when fewer extensions remain than the server
                // reported; continuing the example, 2 remain against 3 reported, so 103 is
                // converted, saved and appended.
                List<ExtensionModel> newExtensions = new ArrayList<>();
                List<String> oldExtensions = new ArrayList<>(modifiedList.size());
                oldExtensions.clear();
                for (ExtensionModel extensionModel : modifiedList) {
                    oldExtensions.add(extensionModel.getExtension());
                }

                for (ExtensionStatusModel newModel : newExtensionStatusList) {
                    if (!oldExtensions.contains(newModel.getExtension())) {
                        ExtensionModel extensionModel = ExtensionManager.getInstance().toExtensionModel(newModel);
                        Logger.info("syncExtensionStatus  add new extension:" + extensionModel.toString());
                        newExtensions.add(extensionModel);
                    }
                }
                // New extensions go after the kept ones, and the combined list is set in memory
                // again.
                modifiedList.addAll(newExtensions);
                ExtensionManager.getInstance().saveNewExtensions(newExtensions);
                // 保存分机列表到内存
                ExtensionManager.getInstance().setExtensionList(modifiedList);
            }

        }
    }

    /**
     * 根据变更的状态列表，更新分机状态
     *
     * @param jsonArray extension changes array
     */
    public void updateStatuses(ExtensionStatusModel[] jsonArray) {
        Logger.info("通知变更分机状态 开始");
        try {
            int clientVersion = VersionCache.getInstance().getClientVersion();
            // Both lists are shallow copies: removals happen on the copies, but setStatus below
            // changes the same status objects the manager already holds.
            List<ExtensionModel> extensionList = new ArrayList<>(ExtensionManager.getInstance().getExtensionList());
            List<ExtensionStatusModel> extensionStatusList = new ArrayList<>(ExtensionManager.getInstance().getExtensionStatusList());
            // 分机列表为空时需要全量拉取一遍
            if (clientVersion > 0 && !CollectionUtils.isNotEmpty(extensionList) && LoginManager.isLogined()) {
                // When a version exists but the local list is empty, a full sync is started
                // instead and the passed changes are not applied.
                ExtensionManager.getInstance().syncExtension();
                return;
            }

            if (jsonArray == null || jsonArray.length == 0) return;

            LoginResultModel loginModel = LoginManager.getLoginResultModel();
            // Parallel lists of numbers let indexOf map a changed extension to its position; the
            // positions stay valid because nothing is removed until after the loop.
            List<String> extensionNumbers = new ArrayList<>(extensionList.size());
            for (ExtensionModel model : extensionList) {
                extensionNumbers.add(model.getExtension());
            }

            //已经存在的分机号集合
            List<String> stausExtensionNumbers = new ArrayList<>(extensionStatusList.size());
            for (ExtensionStatusModel model : ExtensionManager.getInstance().getExtensionStatusList()) {
                stausExtensionNumbers.add(model.getExtension());
            }
            List<ExtensionModel> toDeleteList = new ArrayList<>();
            List<ExtensionStatusModel> toDeleteStatusList = new ArrayList<>();
            int updateCount = 0;
            int deleteCount = 0;
            for (ExtensionStatusModel statusModel : jsonArray) {
                if (statusModel == null) continue;
                String userName = statusModel.getExtension();
                if (TextUtils.isEmpty(userName)) continue;
                int index = extensionNumbers.indexOf(userName);
                int statusindex = stausExtensionNumbers.indexOf(userName);
                if (index > -1) {
                    // Status 100 marks an extension as deleted; any other value is applied as a
                    // status update.
                    if (statusModel.getStatus() == 100) {
                        Logger.info("del username:" + statusModel.toString());
                        // Deleting the signed-in user's own extension logs out with the
                        // account-deleted message and returns, so none of the changes collected so
                        // far are applied.
                        if (loginModel != null && loginModel.getUserName().equals(userName)) {
                            FileUtils.deleteChildFile(StoragePaths.getAppRootDir() + "/photo", extensionList.get(index).getPhotoUri());
                            String message = App.getInstance().getAppContext().getString(R.string.login_tip_accountdeleted);
                            LoginManager.logoutWithMessage(message);
                            return;
                        }
                        ExtensionModel extensionModel = extensionList.get(index);
                        toDeleteList.add(extensionModel);
                        ImCache.delExtension(extensionModel.getImId());

                        FileUtils.deleteChildFile(StoragePaths.getAppRootDir() + "/photo", extensionList.get(index).getPhotoUri());
                    }
                    // This counter rises for every change that matches a known extension, whatever
                    // its status.
                    deleteCount++;
                }

                // The status list is matched separately, since an extension can be present in one
                // list and absent from the other.
                if (statusindex > -1) {
                    if (statusModel.getStatus() == 100) {
                        ExtensionStatusModel statusModel1 = extensionStatusList.get(statusindex);
                        toDeleteStatusList.add(statusModel1);
                        deleteCount++;
                    } else {
                        extensionStatusList.get(statusindex).setStatus(statusModel.getStatus());
                        updateCount++;
                    }
                }
            }

            if (CollectionUtils.isNotEmpty(toDeleteList)) {
                ExtensionManager.getInstance().deleteExtensions(toDeleteList);
                extensionList.removeAll(toDeleteList);
            }
            if (CollectionUtils.isNotEmpty(toDeleteStatusList)) {
                extensionStatusList.removeAll(toDeleteStatusList);
            }

            ExtensionManager.getInstance().setExtensionList(extensionList);
            ExtensionManager.getInstance().setExtensionStatusList(extensionStatusList);
            // Any status update posts notice 4; deletions alone post 1; with neither, nothing is
            // posted.
            if (updateCount > 0) {
                ExtensionManager.getInstance().postVersionChanged(4);
            } else if (deleteCount > 0) {
                ExtensionManager.getInstance().postVersionChanged(1);
            }
        } catch (Exception e) {
            // Exceptions are reported rather than thrown, so callers never see a failure from this
            // method.
            StoragePaths.reportCrash(e, "updateStatus");
        }
        Logger.info("通知变更分机状态 结束");
    }

    public abstract List<ExtensionModel> getGroupExtensions(ExtGroupModel extGroupModel);

    public abstract List<RootNode> getSortModelList();

    public abstract List<RootNode> getAllVisibleSortModelList();

    /**
     * 更新用户presence状态
     */
    public void updatePresence(String username, String presenceId, String presenceInfo) {
        // The models in the list returned by ExtensionManager are edited in place, then that list
        // is saved.
        List<ExtensionModel> extensionList = ExtensionManager.getInstance().getExtensionList();
        // With no local extensions the method returns before touching the status list or posting
        // any notice.
        if (!CollectionUtils.isNotEmpty(extensionList)) return;
        for (ExtensionModel extensionModel : extensionList) {
            if (Objects.equals(extensionModel.getExtension(), username)) {
                extensionModel.setPresenceInfo(presenceInfo);
            }
        }
        ExtensionManager.getInstance().saveExtensionList(extensionList);

        List<ExtensionStatusModel> statusList = ExtensionManager.getInstance().getExtensionStatusList();
        if (CollectionUtils.isNotEmpty(statusList)) {
            for (ExtensionStatusModel statusModel : statusList) {
                if (Objects.equals(statusModel.getExtension(), username)) {
                    statusModel.setPresenceId(presenceId);
                }
            }
        }

        // Only a change to the cached user's own presence posts a PresenceChangeEvent on the
        // default EventBus.
        if (Objects.equals(username, ExtensionCache.getCachedUserName())) {
            EventBus.getDefault().post(new PresenceChangeEvent());
        }

        ExtensionManager.getInstance().postVersionChanged(1);
    }
}
