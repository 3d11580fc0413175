/*
 * Implements the extension sync against the server through the native AppSdk calls, parsing their
 * JSON replies with fastjson. syncExtensionStatus fetches the full status list, stores it in
 * ExtensionManager and hands it to the base class for list reconciliation. syncExtensionDetail
 * fetches contact details from the client version, and syncExtensionGroup replaces the stored
 * groups while keeping which one is selected. The remaining methods read the in-memory extension
 * list and build either flat lists or letter-sectioned trees of RootNode and SortModel. Those
 * lists are filtered by the selected group or by a non-empty group field.
 */
package com.jaltalin.linkus.extension2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.NetworkUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.libs.widget.alphalistview.SortItemComparator;
import com.jaltalin.linkus.libs.widget.alphalistview.RootNode;
import com.jaltalin.linkus.libs.widget.alphalistview.PinyinComparator;
import com.jaltalin.linkus.model.ExtGroupModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.ExtensionStatusModel;
import com.jaltalin.linkus.model.ResultModel;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.extension.CallLogManager;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.extension.VersionCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ExtensionSync extends BaseExtensionSync {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile ExtensionSync instance;

    /**
     * Maps each JSON contact to an ExtensionModel; absent numeric keys read as 0 through
     * getIntValue, and absent string keys as null.
     */
    private List<ExtensionModel> parseExtensions(JSONArray array) {
        List<ExtensionModel> extensionModelList = new ArrayList<>(array.size());
        String nameDisplayFormat = LoginManager.getNameDisplayFormat();
        for (Object item : array) {
            JSONObject j = (JSONObject) item;
            ExtensionModel extensionModel = new ExtensionModel();
            String firstName = j.getString("first_name");
            String lastName = j.getString("last_name");
            // The display name is built by ExtensionManager from the login's name format, which is
            // read once before the loop.
            String name = ExtensionManager.getInstance().buildDisplayName(nameDisplayFormat, firstName, lastName);

            extensionModel.setFirstName(firstName);
            extensionModel.setLastName(lastName);
            extensionModel.setName(name);
            extensionModel.setExtension(j.getString("ext_num"));
            extensionModel.setExtId(j.getIntValue("ext_id"));
            extensionModel.setCallerid(j.getString("caller_id"));
            extensionModel.setPhotoUri(j.getString("photo"));
            extensionModel.setOssphotoaddr(j.getString("oss_photo"));
            extensionModel.setPresenceInfo(j.getString("presence_information"));
            extensionModel.setPhotoVersion(j.getIntValue("photo_sync_version"));
            extensionModel.setEmail(j.getString("email_addr"));
            extensionModel.setMobile(j.getString("mobile_number"));
            extensionModel.setImId(j.getString("im_id"));
            extensionModelList.add(extensionModel);
        }

        return extensionModelList;
    }

    private List<ExtensionStatusModel> parseExtensionStatuses(JSONArray array) {
        List<ExtensionStatusModel> extensionStatusModelList = new ArrayList<>(array.size());
        for (Object item : array) {
            JSONObject j = (JSONObject) item;
            ExtensionStatusModel extensionStatusModel = new ExtensionStatusModel();
            String extension = j.getString("ext_num");
            // Entries without an extension number are dropped, so the result can be shorter than
            // the array.
            if (TextUtils.isEmpty(extension)) continue;
            extensionStatusModel.setExtension(extension);

            extensionStatusModel.setExtId(j.getIntValue("ext_id"));
            extensionStatusModel.setPresenceId(j.getString("presence_status"));
            extensionStatusModel.setStatus(j.getIntValue("status"));
            extensionStatusModelList.add(extensionStatusModel);
        }
        // Besides returning the list, this stores it as ExtensionManager's status list, which
        // updateStatuses and updatePresence later edit.
        ExtensionManager.getInstance().setExtensionStatusList(extensionStatusModelList);

        return extensionStatusModelList;
    }

    public static ExtensionSync getInstance() {
        if (instance == null) {
            synchronized (ExtensionSync.class) {
                if (instance == null) {
                    instance = new ExtensionSync();
                }
            }
        }
        return instance;
    }

    @Override
    public void syncExtensionDetail() {
        // Without a network the sync is skipped and nothing changes.
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        int clientVersion = VersionCache.getInstance().getClientVersion();
        // A synced client whose own extension has no caller id is reset to version 0, so the
        // request below is made with version 0, the same as on a first sync.
        if (clientVersion > 0 && TextUtils.isEmpty(ExtensionCache.findMyExtension().getCallerid())) {
            Logger.info("callerId为空，升级后重新拉取分机详情");
            VersionCache.getInstance().updateClientVersion(0);
            clientVersion = 0;
        }
        ResultModel resultModel = AppSdk.getExtensionDetailBlock(clientVersion);
        // Both an SDK code of 0 and an errcode of 0 in the body are needed before any contact is
        // parsed.
        if (resultModel != null && resultModel.getCode() == 0) {
            String s = resultModel.getObject().toString();
            if (!TextUtils.isEmpty(s)) {
                Logger.debug("syncExtensionDetail:%s", s);
                JSONObject obj = JSON.parseObject(s);
                int errcode = obj.getIntValue("errcode");
                int total_number = obj.getIntValue("total_number");
                if (errcode == 0) {
                    // An absent contact list or a total of 0 triggers the default call-log sync
                    // from the server instead.
                    if (obj.containsKey("ext_contact_list") && total_number > 0) {
                        JSONArray ext_contact_list = obj.getJSONArray("ext_contact_list");
                        int max_linkus_sync_version = obj.getIntValue("max_linkus_sync_version");
                        int total = obj.getIntValue("total_number");
                        if (CollectionUtils.isNotEmpty(ext_contact_list)) {
                            List<ExtensionModel> list = parseExtensions(ext_contact_list);
                            // An array sized by total holds the parsed models in order. Extra
                            // slots stay null when total exceeds the parsed count, and toArray
                            // allocates an exact-size array when total is smaller.
                            ExtensionManager.getInstance().updateExtensionsByNotification(list.toArray(new ExtensionModel[total]), max_linkus_sync_version);
                        }
                    } else {
                        // 从服务器获取默认的cdr记录
                        CallLogManager.getInstance().syncCdrFromServerDefault();
                    }
                }
            }

        }
    }

    @Override
    public void syncExtensionGroup() {
        String result = AppSdk.getPSeriesVisibleExtGroup();
        Logger.info("syncExtensionGroup:%s", result);
        List<ExtGroupModel> queryAll = ExtGroupManager.getInstance().getAllGroups();
        Logger.info("syncExtensionGroup queryAll:%s", JSON.toJSON(queryAll));
        // A null reply leaves the stored groups untouched and posts no notice.
        if (result == null) return;
        // OrderedField keeps the reply's key order while parsing.
        JSONObject jsonObject = JSON.parseObject(result, Feature.OrderedField);
        int errcode = jsonObject.getIntValue("errcode");
        if (errcode != 0) return;

        if (jsonObject.containsKey("visable_ext_group_list")) {
            List<ExtGroupModel> extGroupModels = JSON.parseArray(jsonObject.getString("visable_ext_group_list"), ExtGroupModel.class);
            Logger.info("syncExtensionGroup extGroupModels:%s", JSON.toJSON(extGroupModels));

            // An empty group list returns early, so the stored groups are kept and no version
            // notice is posted.
            if (!CollectionUtils.isNotEmpty(extGroupModels)) return;
            // The selected flag is copied from the old rows before they are deleted, since they
            // are its only source.
            copyExpandedState(queryAll, extGroupModels);
            ExtGroupManager.getInstance().deleteGroups(queryAll);
            ExtGroupManager.getInstance().saveGroups(extGroupModels);

            // In-memory group assignments are rebuilt from scratch; a group whose member type is
            // neither all nor specific gets no entry.
            ExtensionManager.getInstance().clearExtensionGroups();
            for (ExtGroupModel extGroupModel : extGroupModels) {
                String groupName = extGroupModel.getName();
                String memberSelect = extGroupModel.getMember_select();
                if (ExtGroupModel.MEMBER_SELECT_TYPE_ALL.equals(memberSelect)) {
                    // 添加所有分机
                    ExtensionManager.getInstance().setExtensionGroup(groupName, null, true);
                } else if (ExtGroupModel.MEMBER_SELECT_TYPE_SPECIFIC.equals(memberSelect)) {
                    List<Integer> extensionIdList = extGroupModel.getMember_ext_id_list();
                    // 添加指定分机
                    ExtensionManager.getInstance().setExtensionGroup(groupName, extensionIdList, false);
                }
            }
        } else {
            // A reply without the group list key removes every stored group and all in-memory
            // assignments.
            ExtGroupManager.getInstance().deleteGroups(queryAll);
            ExtensionManager.getInstance().clearExtensionGroups();
        }

        ExtensionManager.getInstance().postVersionChanged(3);
    }

    @Override
    public void syncExtensionStatus() {
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        // The status list is cleared before the request, so a failed or empty reply leaves it
        // empty and syncExtensionList is not run.
        ExtensionManager.getInstance().clearExtensionStatusList();
        ResultModel resultModel = AppSdk.getExtensionStatusBlock();
        if (resultModel != null && resultModel.getCode() == 0) {
            String s = resultModel.getObject().toString();
            Logger.debug("syncExtensionStatus:%s", s);
            if (!TextUtils.isEmpty(s)) {
                JSONObject obj = JSON.parseObject(s);
                int errcode = obj.getIntValue("errcode");
                if (errcode == 0 && obj.containsKey("ext_status_list")) {
                    JSONArray ext_status_list = obj.getJSONArray("ext_status_list");
                    if (CollectionUtils.isNotEmpty(ext_status_list)) {
                        List<ExtensionStatusModel> statusList = this.parseExtensionStatuses(ext_status_list);
                        syncExtensionList(statusList);
                    }
                }
            }
        }
    }

    @Override
    public List<RootNode> getSortModelList() {
        Logger.info("getSortModelList() start");
        long begin = System.currentTimeMillis();

        List<RootNode> sortModelList = new ArrayList<>();
        List<ExtensionModel> newExtensionList = new ArrayList<>(ExtensionManager.getInstance().getExtensionList());
        ExtGroupModel selectedGroup = ExtGroupManager.getInstance().getSelectedGroup();
        if (selectedGroup != null) {
            List<Integer> extensionIdList = selectedGroup.getMember_ext_id_list();
            boolean isMember_all = ExtGroupModel.MEMBER_SELECT_TYPE_ALL.equals(selectedGroup.getMember_select());
            // Nothing is built when no group is selected or when a specific-member group has no
            // ids; the result is then an empty list.
            if (isMember_all || CollectionUtils.isNotEmpty(extensionIdList)) {
                String letters = null;
                List<BaseNode> sortModelList2 = null;

                for (ExtensionModel extensionModel : newExtensionList) {
                    // getExtId is boxed to Integer, so indexOf matches it by value against the
                    // member ids.
                    if (!isMember_all && extensionIdList.indexOf(extensionModel.getExtId()) <= -1) continue;
                    SortModel sortModel = new SortModel();
                    sortModel.setName(extensionModel.getName());
                    sortModel.setType(0);
                    sortModel.setPinyinModel(extensionModel.getPinyinModel());
                    sortModel.setSortLetters(extensionModel.getSortLetters());

                    sortModel.setObject(extensionModel);
                    // A new section starts whenever the sort letter differs from the previous
                    // extension's. Sections therefore follow the list's order: letters A, A, B, A
                    // give three sections A, B, A, which are sorted afterwards but not merged.
                    if (!Objects.equals(letters, extensionModel.getSortLetters())) {
                        AppHelper.selectLastItem(sortModelList);
                        letters = extensionModel.getSortLetters();
                        sortModelList2 = new ArrayList<>();
                        sortModelList.add(new RootNode(sortModelList2, letters));
                    }
                    sortModelList2.add(sortModel);
                }

                if (CollectionUtils.isNotEmpty(sortModelList)) {
                    // Only the section nodes are reordered; items inside a section keep the list's
                    // order.
                    Collections.sort(sortModelList, new PinyinComparator());
                }
            }
        }

        Logger.info("getSortModelList() end 耗时时间:%d", System.currentTimeMillis() - begin);
        return sortModelList;
    }

    @Override
    public List<ExtensionModel> getGroupExtensions(ExtGroupModel selectedGroup) {
        List<ExtensionModel> newExtensionList = new ArrayList<>(ExtensionManager.getInstance().getExtensionList());
        List<ExtensionModel> sortModelList = new ArrayList<>();
        // With no group given, every extension whose group field is not empty is returned.
        if (selectedGroup == null) {
            for (ExtensionModel extensionModel : newExtensionList) {
                if (TextUtils.isEmpty(extensionModel.getExtGroup())) continue;
                sortModelList.add(extensionModel);
            }
        } else {
            List<Integer> extensionIdList = selectedGroup.getMember_ext_id_list();
            boolean isMember_all = ExtGroupModel.MEMBER_SELECT_TYPE_ALL.equals(selectedGroup.getMember_select());
            // A specific-member group with no ids yields an empty list.
            if (!isMember_all && !CollectionUtils.isNotEmpty(extensionIdList)) return sortModelList;

            for (ExtensionModel extensionModel : newExtensionList) {
                if (!isMember_all && extensionIdList.indexOf(extensionModel.getExtId()) <= -1) continue;
                sortModelList.add(extensionModel);
            }
        }

        if (CollectionUtils.isNotEmpty(sortModelList)) {
            // Unlike the tree builders, this flat result is ordered item by item with
            // SortItemComparator.
            Collections.sort(sortModelList, new SortItemComparator());
        }
        return sortModelList;
    }

    @Override
    public List<RootNode> getAllVisibleSortModelList() {
        // Same sectioning as getSortModelList, but over every extension with a non-empty extGroup
        // rather than a selected group.
        Logger.info("getAllVisibleSortModelList() start");
        long begin = System.currentTimeMillis();

        List<RootNode> sortModelList = new ArrayList<>();
        List<ExtensionModel> newExtensionList = new ArrayList<>(ExtensionManager.getInstance().getExtensionList());

        String letters = null;
        List<BaseNode> sortModelList2 = null;

        for (ExtensionModel extensionModel : newExtensionList) {
            if (TextUtils.isEmpty(extensionModel.getExtGroup()))
                continue;
            SortModel sortModel = new SortModel();
            sortModel.setName(extensionModel.getName());
            sortModel.setType(0);
            sortModel.setPinyinModel(extensionModel.getPinyinModel());
            sortModel.setSortLetters(extensionModel.getSortLetters());

            sortModel.setObject(extensionModel);
            // Sections split where the sort letter changes between neighbours, so the input order
            // decides how many sections a letter gets.
            if (!Objects.equals(letters, extensionModel.getSortLetters())) {
                AppHelper.selectLastItem(sortModelList);
                letters = extensionModel.getSortLetters();
                sortModelList2 = new ArrayList<>();
                sortModelList.add(new RootNode(sortModelList2, letters));
            }
            sortModelList2.add(sortModel);
        }

        if (CollectionUtils.isNotEmpty(sortModelList)) {
            Collections.sort(sortModelList, new PinyinComparator());
        }

        Logger.info("getAllVisibleSortModelList() end 耗时时间:%d", System.currentTimeMillis() - begin);
        return sortModelList;
    }

    /**
     * 拷贝展开属性  标识展开的是哪个分组
     */
    private void copyExpandedState(List<ExtGroupModel> oldValues, List<ExtGroupModel> newValues) {
        // A new group with no old group of the same id keeps the expanded value it was parsed
        // with.
        for (ExtGroupModel newModel : newValues) {
            int index = indexOfGroup(oldValues, newModel);
            if (index == -1) {
                continue;
            }
            newModel.setExpanded(oldValues.get(index).isExpanded());
        }
    }

    /**
     * 根据id匹配分机组
     */
    private int indexOfGroup(List<ExtGroupModel> targetList, ExtGroupModel current) {
        // Linear search by id; a null or empty target list gives -1.
        if (CollectionUtils.isNotEmpty(targetList)) {
            for (int i = 0; i < targetList.size(); i++) {
                if (targetList.get(i).getId() == current.getId()) {
                    return i;
                }
            }
        }

        return -1;
    }
}
