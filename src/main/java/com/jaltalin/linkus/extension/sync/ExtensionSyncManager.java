/*
 * Builds and refreshes the extension directory held by ExtensionManager. syncExtensionDetail pulls
 * extension details from AppSdk and hands them to ExtensionManager. syncExtensionStatus replaces
 * the cached status list and passes it on to syncExtensionList. getSortModelList turns the cached
 * extensions into letter-grouped nodes for an alphabetical list view. The class is a lazily
 * created singleton with no data of its own: every read goes through ExtensionManager's list, so
 * the grouping reflects whatever the last detail sync stored there.
 */
package com.jaltalin.linkus.extension.sync;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.extension.CallLogManager;
import com.jaltalin.linkus.extension.VersionCache;
import com.jaltalin.linkus.extension2.BaseExtensionSync;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.NetworkUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.alphalistview.PinyinComparator;
import com.jaltalin.linkus.libs.widget.alphalistview.RootNode;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.ExtGroupModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.ExtensionStatusModel;
import com.jaltalin.linkus.model.LoginResultModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ExtensionSyncManager extends BaseExtensionSync {

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ExtensionSyncManager instance;

    public static ExtensionSyncManager getInstance() {
        if (instance == null) {
            synchronized (ExtensionSyncManager.class) {
                if (instance == null) {
                    instance = new ExtensionSyncManager();
                }
            }
        }
        return instance;
    }

    @Override
    public List<ExtensionModel> getGroupExtensions(ExtGroupModel extGroupModel) {
        return com.jaltalin.linkus.extension.ExtensionManager.getInstance().getExtensionList();
    }

    @Override
    public List<RootNode> getSortModelList() {
        // Groups are built from runs of equal sort letters in list order, so a letter that
        // reappears after a different one starts a second RootNode. For example, letters A, A, B,
        // A give three roots: A with 2 children, B with 1, then A with 1.
        List<ExtensionModel> list = new ArrayList<>(com.jaltalin.linkus.extension.ExtensionManager.getInstance().getExtensionList());
        List<RootNode> sortModelList = new ArrayList<>();
        String group = null;
        List<com.chad.library.adapter.base.entity.node.BaseNode> nodeList = null;
        for (ExtensionModel lm : list) {
            SortModel model = new SortModel();
            model.setName(lm.getName());
            model.setItemType(0);
            model.setPinyinModel(lm.getPinyinModel());
            model.setSortLetters(lm.getSortLetters());
            model.setObject(lm);
            // A change in sort letter opens a new RootNode with a fresh child list, and the
            // following models with the same letter are added to that list.
            if (!Objects.equals(group, lm.getSortLetters())) {
                AppHelper.selectLastItem(sortModelList);
                group = lm.getSortLetters();
                nodeList = new ArrayList<>();
                sortModelList.add(new RootNode(nodeList, group));
            }
            nodeList.add(model);
        }
        if (CollectionUtils.isNotEmpty(sortModelList)) {
            // Only the root groups are reordered by PinyinComparator; the children inside each
            // group keep their list order.
            Collections.sort(sortModelList, new PinyinComparator());
        }
        return sortModelList;
    }

    @Override
    public void syncExtensionDetail() {
        int clientVersion = VersionCache.getInstance().getClientVersion();
        LoginResultModel loginResultModel = LoginManager.getLoginResultModel();
        // The JSON path runs only for a first full fetch (client version 0) on a login whose
        // result reports API version "v1". Every other case uses the typed AppSdk call in the else
        // branch.
        if (clientVersion == 0 && loginResultModel != null && "v1".equals(loginResultModel.getApiversion())) {
            long time = System.currentTimeMillis();
            String jsonStr = AppSdk.getAllExtDetailBlockByJson(clientVersion);
            Logger.info("syncExtensionDetail http cost time:%d", (System.currentTimeMillis() - time));
            Logger.info("syncExtensionDetail json:%s", jsonStr);
            time = System.currentTimeMillis();
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonObject = JSON.parseObject(jsonStr);
                int total = jsonObject.getIntValue("total");
                // The version from the response replaces the local one and is passed along with
                // the parsed models, so ExtensionManager is updated with the server's version.
                clientVersion = jsonObject.getIntValue("version");
                JSONArray jsonArray = jsonObject.getJSONArray("extdetail");
                // total sizes this list and the array built at the end, while the models
                // themselves come from the elements of extdetail.
                List<ExtensionModel> extensionModelList = new ArrayList<>(total);
                for (Object obj : jsonArray) {
                    JSONObject json = (JSONObject) obj;
                    ExtensionModel extensionModel = new ExtensionModel();
                    extensionModel.setExtension(json.getString("extension"));
                    extensionModel.setName(json.getString("username"));
                    extensionModel.setEmail(json.getString("email"));
                    extensionModel.setMobile(json.getString("mobile"));
                    extensionModel.setPresenceInfo(json.getString("stateinfo"));
                    extensionModel.setImId(json.getString("imid"));
                    extensionModel.setCallerid(json.getString("callerid"));
                    extensionModel.setPhotoUri(json.getString("photoaddr"));
                    extensionModel.setOssphotoaddr(json.getString("ossphotoaddr"));
                    extensionModel.setPhotoVersion(json.getIntValue("photoversion"));
                    extensionModelList.add(extensionModel);
                }

                Logger.info("syncExtensionDetail parse cost time:%d", (System.currentTimeMillis() - time));
                ExtensionModel[] exts = new ExtensionModel[total];
                exts = extensionModelList.toArray(exts);
                com.jaltalin.linkus.extension.ExtensionManager.getInstance().updateExtensionsByNotification(exts, clientVersion);
                Logger.info("主动获取联系人详细信息  结束获取分机详细信息 总分机数==%d,分机版本号==%d", total, clientVersion);
            } else {
                // An empty response applies no extensions and goes straight on to syncing call
                // records from the server.
                CallLogManager.getInstance().syncCdrFromServerDefault();
            }
        } else {
            ExtensionModel[] extensions = AppSdk.getAllDetailInfoBlock(clientVersion);
            // Returns without applying the fetched details when ExtensionManager holds no
            // extensions yet, so this path only refreshes an existing list.
            if (!CollectionUtils.isNotEmpty(com.jaltalin.linkus.extension.ExtensionManager.getInstance().getExtensionList())) {
                return;
            }
            if (extensions != null && extensions.length != 0) {
                com.jaltalin.linkus.extension.ExtensionManager.getInstance().updateExtensionsByNotification(extensions, clientVersion);
                Logger.info("主动获取联系人详细信息  结束获取分机详细信息 总分机数==%d,分机版本号==%d", extensions.length, extensions[0].getClientVersion());
            } else {
                com.jaltalin.linkus.extension.ExtensionManager.getInstance().postVersionChanged(1);
                com.jaltalin.linkus.extension.ExtensionManager.getInstance().cachePhotoFromServer();
                CallLogManager.getInstance().syncCdrFromServerDefault();
            }
        }
    }

    @Override
    public void syncExtensionStatus() {
        // Nothing is fetched or cleared while the network is disconnected.
        if (NetworkUtils.isConnected()) {
            ExtensionStatusModel[] statusModels = AppSdk.firstGetAllExtStatusBlock();
            // The cached statuses are cleared before the reply is checked, so a null or empty
            // reply, which is logged as a timeout, leaves no statuses cached.
            com.jaltalin.linkus.extension.ExtensionManager.getInstance().clearExtensionStatusList();
            if (statusModels == null || statusModels.length == 0) {
                Logger.info("syncExtensionStatus timeout");
                return;
            }
            List<ExtensionStatusModel> extensionStatusModelList = Arrays.asList(statusModels);
            com.jaltalin.linkus.extension.ExtensionManager.getInstance().setExtensionStatusList(extensionStatusModelList);
            // The same status list that was just cached is handed to syncExtensionList from the
            // base class.
            syncExtensionList(extensionStatusModelList);
        }
    }

    @Override
    public List<RootNode> getAllVisibleSortModelList() {
        return getSortModelList();
    }
}
