/*
 * Keeps a local store of phone books and their contact relations in step with a native API, then
 * answers queries against that store. syncPhoneBook drives the sync: fetchPermissionIds reads
 * which phone book ids the user may view or manage, applyPhoneBookPermissions rebuilds the phone
 * book table and tags each row with a permission, and updatePBCRef pulls relation changes page by
 * page, keyed by a stored version string. The steps share a sync state held by ContactsManager,
 * written as 1 on failure and 0 on success; syncPhoneBook reads it to decide whether to fetch
 * relations. The remaining public methods delegate to the phone book DAO.
 */
package com.jaltalin.linkus.manager.contacts;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaltalin.linkus.extension.ApiManager;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.PBCRefVersionModel;
import com.jaltalin.linkus.model.PhoneBookContactsRefModel;
import com.jaltalin.linkus.model.PhoneBookModel;
import com.jaltalin.linkus.model.ResultModel;
import com.jaltalin.linkus.utils.wcdb.DatabaseManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PhoneBookSyncManager {

    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile PhoneBookSyncManager instance;

    public static PhoneBookSyncManager getInstance() {
        if (instance == null) {
            synchronized (PhoneBookSyncManager.class) {
                if (instance == null) {
                    instance = new PhoneBookSyncManager();
                }
            }
        }
        return instance;
    }


    /**
     * Either list may be null, which happens when its flag is not "1" or its array is empty.
     */
    private class PermissionIds {
        private List<Integer> viewIds;
        private List<Integer> mgrIds;

        private PermissionIds(List<Integer> viewIds, List<Integer> mgrIds) {
            this.viewIds = viewIds;
            this.mgrIds = mgrIds;
        }

        private List<Integer> getViewIds() {
            return viewIds;
        }

        private List<Integer> getMgrIds() {
            return mgrIds;
        }
    }


    /**
     * 更新权限信息
     */
    private PermissionIds fetchPermissionIds() {
        // Both lists stay null unless the response enables them, and any failed check returns null
        // after setting sync state 1.
        List<Integer> viewPhoneBookIds = null;
        List<Integer> mgrPhoneBookIds = null;
        ResultModel model = ApiManager.getInstance().getApi().commonJniOperateBlock(4, "");
        if (model == null || model.getCode() != 0) {
            //同步失败
            ContactsManager.getInstance().setSyncState(1);
            return null;
        }
        String result = model.getObject().toString();

        Logger.info("getPermissionList:%s", result);
        if (TextUtils.isEmpty(result)) {
            ContactsManager.getInstance().setSyncState(1);
            return null;
        }
        JSONObject resultJson = JSON.parseObject(result);
        Integer errcode = resultJson.getInteger("errcode");
        if (errcode == null || errcode != 0) {
            ContactsManager.getInstance().setSyncState(1);
            return null;
        }
        // The flag is compared as the string "1", so any other value or a missing key leaves the
        // view list null.
        if (Objects.equals("1", resultJson.getString("view_phonebook"))) {
            if (CollectionUtils.isNotEmpty(resultJson.getJSONArray("view_phonebook_list"))) {
                viewPhoneBookIds = resultJson.getJSONArray("view_phonebook_list").toJavaList(Integer.class);
            }
        }
        if (Objects.equals("1", resultJson.getString("mgr_phonebook"))) {
            if (CollectionUtils.isNotEmpty(resultJson.getJSONArray("mgr_phonebook_list"))) {
                mgrPhoneBookIds = resultJson.getJSONArray("mgr_phonebook_list").toJavaList(Integer.class);
            }
        }
        PermissionIds ids = new PermissionIds(viewPhoneBookIds, mgrPhoneBookIds);
        // Sync state is set to 0 only after the call and every check above have passed.
        ContactsManager.getInstance().setSyncState(0);
        return ids;
    }

    /**
     * 更新通讯簿信息
     */
    private void applyPhoneBookPermissions(List<Integer> viewPermissionIds, List<Integer> mgrPermissionIds) {
        ResultModel model = ApiManager.getInstance().getApi().commonJniOperateBlock(5, "");
        if (model == null || model.getCode() != 0) {
            //同步失败
            ContactsManager.getInstance().setSyncState(1);
            return;
        }
        String result = model.getObject().toString();

        Logger.info("updatePhoneBook:%s", result);
        if (TextUtils.isEmpty(result)) {
            ContactsManager.getInstance().setSyncState(1);
            return;
        }
        JSONObject resultJson = JSON.parseObject(result);
        Integer errcode = resultJson.getInteger("errcode");
        if (errcode == null || errcode != 0) {
            ContactsManager.getInstance().setSyncState(1);
            return;
        }
        // The table is cleared only after the response passes its checks, so a failed call keeps
        // the previous rows.
        DatabaseManager.getInstance().getDatabase().getPhoneBookDao().deleteAll();


        // One extra row with id -2 carries the totals and is written only if at least one total is
        // positive. For example, view 0 and mgr 5 give a row with mgrTotal 5 and no total set.
        PhoneBookModel fixedModel = null;
        // getIntValue yields 0 when the key is absent, so a missing total counts as none.
        int viewTotal = resultJson.getIntValue("view_contacts_total");
        if (viewTotal > 0) {
            fixedModel = new PhoneBookModel();
            fixedModel.setId(-2);
            fixedModel.setTotal(viewTotal);
        }


        int mgrTotal = resultJson.getIntValue("mgr_contacts_total");
        if (mgrTotal > 0) {
            if (fixedModel == null) {
                fixedModel = new PhoneBookModel();
                fixedModel.setId(-2);
            }
            fixedModel.setMgrTotal(mgrTotal);
        }
        if (fixedModel != null) {
            DatabaseManager.getInstance().getDatabase().getPhoneBookDao().insert(fixedModel);
        }

        if (resultJson.containsKey("list")) {
            JSONArray array = resultJson.getJSONArray("list");
            if (CollectionUtils.isNotEmpty(array)) {
                List<PhoneBookModel> phoneBookModels = array.toJavaList(PhoneBookModel.class);
                int sortNumber = 0;
                // The manage check runs after the view check, so an id in both lists ends with
                // permission 2. An id in neither list keeps whatever permission came from the
                // parsed JSON.
                for (PhoneBookModel model2 : phoneBookModels) {
                    if (CollectionUtils.isNotEmpty(viewPermissionIds)) {
                        for (Integer id : viewPermissionIds) {
                            if (model2.getId() == id) {
                                model2.setPermission(1);
                            }
                        }
                    }
                    if (CollectionUtils.isNotEmpty(mgrPermissionIds)) {
                        for (Integer id : mgrPermissionIds) {
                            if (model2.getId() == id) {
                                model2.setPermission(2);
                            }
                        }
                    }
                    // Sort order is the position in the server list, counting from 0.
                    model2.setSortOrder(sortNumber++);
                }
                DatabaseManager.getInstance().getDatabase().getPhoneBookDao().insertAndReturnIdsList(phoneBookModels);
            }
        }
        ContactsManager.getInstance().setSyncState(0);
    }

    /**
     * 更新分组与联系人关系
     */
    private void updatePBCRef() {
        // When the limit is already reached, the method returns without calling the API or
        // touching the sync state.
        if (ContactsManager.getInstance().isLimitReached()) {
            Logger.info("reachLimit updatePBCRef Ignore");
            return;
        }
        // 查询当前版本信息
        PBCRefVersionModel model = DatabaseManager.getInstance().getDatabase().getPBCRefVersionDao().findFirst();
        Map<String, String> map = new HashMap<>();
        if (model != null) {
            map.put("version", model.getVersion());
        } else {
            map.put("version", "0-0-0");
        }
        ResultModel model1 = ApiManager.getInstance().getApi().commonJniOperateBlock(6, JSON.toJSONString(map));
        if (model1 == null || model1.getCode() != 0) {
            //同步失败
            ContactsManager.getInstance().setSyncState(1);
            return;
        }

        String result = model1.getObject().toString();

        Logger.info("updatePBCRef:%s", result);
        if (TextUtils.isEmpty(result)) {
            ContactsManager.getInstance().setSyncState(1);
            return;
        }
        JSONObject resultJson = JSON.parseObject(result);
        // On reaching the limit, the version is reset to "0-0-0" with the limit flag set to 1, and
        // all relations are dropped. This still counts as a successful sync.
        if (Objects.equals(resultJson.getString("reach_limit"), "yes")) {
            if (model == null) {
                model = new PBCRefVersionModel();
            }
            model.setVersion("0-0-0");
            model.setReach_limit(1);
            DatabaseManager.getInstance().getDatabase().getPBCRefVersionDao().insert(model);
            DatabaseManager.getInstance().getDatabase().getPhoneBookContactsRefDao().deleteAll();
            ContactsManager.getInstance().setSyncState(0);
            return;
        }
        // Both tables are cleared before recursing, so the recursive call finds no version row and
        // sends "0-0-0".
        if (Objects.equals(resultJson.getString("mandatory_reload"), "yes")) {
            //表示需要重新加载，清除全部关系数据
            DatabaseManager.getInstance().getDatabase().getPhoneBookContactsRefDao().deleteAll();
            DatabaseManager.getInstance().getDatabase().getPBCRefVersionDao().deleteAll();
            updatePBCRef();
            return;
        }
        // Deletions are applied before this page's insertions, so a relation removed and re-added
        // in the same page survives.
        JSONArray delJs = resultJson.getJSONArray("del_pb_contacts_rel");
        if (CollectionUtils.isNotEmpty(delJs)) {
            // The raw cast treats each array element as a JSONObject.
            for (JSONObject obj : (Iterable<JSONObject>) (Iterable) delJs) {
                int pid = obj.getIntValue("pid");
                String cids = obj.getString("cid");
                // An empty cid removes every relation of that pid. Otherwise cid is a comma list,
                // e.g. "3,7" becomes [3, 7], and only those pairs are deleted.
                if (TextUtils.isEmpty(cids)) {
                    DatabaseManager.getInstance().getDatabase().getPhoneBookContactsRefDao().deleteByPid(pid);
                } else {
                    String cidsStrs[] = cids.split(",");
                    List<Integer> cidList = new ArrayList<>();
                    for (String temp : cidsStrs) {
                        cidList.add(Integer.valueOf(temp));
                    }
                    DatabaseManager.getInstance().getDatabase().getPhoneBookContactsRefDao().deleteByPidAndCids(pid, cidList);
                }

            }
        }
        JSONArray refJs = resultJson.getJSONArray("pb_contacts_rel");
        if (CollectionUtils.isNotEmpty(refJs)) {
            List<PhoneBookContactsRefModel> list = refJs.toJavaList(PhoneBookContactsRefModel.class);
            DatabaseManager.getInstance().getDatabase().getPhoneBookContactsRefDao().insertAndReturnIdsList(list);
        }
        // The version is saved after every page, so an interrupted run resumes from the last
        // stored page.
        if (model == null) {
            model = new PBCRefVersionModel();
        }
        model.setVersion(resultJson.getString("version"));
        model.setReach_limit(0);
        DatabaseManager.getInstance().getDatabase().getPBCRefVersionDao().insert(model);

        // Each further page is fetched by recursion with the version just saved, until is_end is
        // "yes", so call depth grows by one per page.
        if (!Objects.equals(resultJson.getString("is_end"), "yes")) {
            updatePBCRef();
        } else {
            ContactsManager.getInstance().setSyncState(0);
        }
    }

    public List<PhoneBookModel> getAllPhoneBooks() {
        return DatabaseManager.getInstance().getDatabase().getPhoneBookDao().getAll();
    }


    /**
     * 获取所有人可见的通讯簿，包括——你管理和你查看的
     */
    public List<PhoneBookModel> getVisiblePhoneBooks() {
        return DatabaseManager.getInstance().getDatabase().getPhoneBookDao().findPermittedOrdered();
    }


    /**
     * 获取所有你可管理的群组和全局可见的群组
     */
    public List<PhoneBookModel> getManageableAndPublicPhoneBooks() {
        return DatabaseManager.getInstance().getDatabase().getPhoneBookDao().findVisibleOrdered();
    }

    /**
     * 获取所有你可管理的群组
     */
    public List<PhoneBookModel> getManageablePhoneBooks() {
        return DatabaseManager.getInstance().getDatabase().getPhoneBookDao().findFullPermissionOrdered();
    }

    /**
     * 获取所有你可查看的群组和全局可见的群组
     */
    public List<PhoneBookModel> getViewableAndPublicPhoneBooks() {
        return DatabaseManager.getInstance().getDatabase().getPhoneBookDao().findAllWithPermission();
    }


    /**
     * The permission argument is passed straight through. In this class 1 marks view access and 2
     * marks manage access.
     */
    public List<PhoneBookModel> getPhoneBooksByPermission(int permission) {
        return DatabaseManager.getInstance().getDatabase().getPhoneBookDao().getByPermission(permission);
    }

    /**
     * 具有管理权限的 数量
     */
    public boolean hasManagePermission() {
        // True when the DAO's full-permission count is above zero.
        return DatabaseManager.getInstance().getDatabase().getPhoneBookDao().countFullPermissionWithId() > 0;
    }


    /**
     * Public entry for syncing relations alone, without refreshing the phone books or permissions
     * first.
     */
    public void syncPBCRef() {
        Logger.info("syncPBCRef");
        updatePBCRef();
    }

    public void syncPhoneBook() {
        Logger.info("syncPhoneBook");
        // A null result means fetching permissions failed and sync state is 1, so no further step
        // runs.
        PermissionIds ids = fetchPermissionIds();
        if (ids != null) {
            // If both permission lists are empty, the stored phone books are cleared and the
            // relations are left as they were.
            if (CollectionUtils.isNotEmpty(ids.getViewIds()) || CollectionUtils.isNotEmpty(ids.getMgrIds())) {
                // Relations are fetched only if rebuilding the phone books left the sync state at
                // 0.
                applyPhoneBookPermissions(ids.getViewIds(), ids.getMgrIds());
                if (ContactsManager.getInstance().getSyncState() == 0) {
                    updatePBCRef();
                }
            } else {
                // The relations table is not touched here, and the sync state stays at the 0 set
                // by fetchPermissionIds.
                DatabaseManager.getInstance().getDatabase().getPhoneBookDao().deleteAll();
            }
        }
        // Posted on every path, including failures, so listeners must check the sync state to
        // learn the outcome.
        EventBus.getDefault().post("phonebook同步结束");
    }

    /**
     * The phone books the contact belongs to, plus those that include every contact.
     */
    public List<PhoneBookModel> getPhoneBooksByContactId(int contactId) {
        return DatabaseManager.getInstance().getDatabase().getPhoneBookDao().findVisibleByCid(contactId);
    }

    public PhoneBookModel getPhoneBook(int id) {
        return DatabaseManager.getInstance().getDatabase().getPhoneBookDao().findById(id);
    }


    public PhoneBookModel getPhoneBook(String name) {
        return DatabaseManager.getInstance().getDatabase().getPhoneBookDao().findByName(name);
    }

    /**
     * When computer is true, a book is returned only if its permission is 2. Otherwise the lookup
     * result is returned as is.
     */
    public PhoneBookModel getPhoneBook(int id, boolean computer) {
        PhoneBookModel phoneBookModel = DatabaseManager.getInstance().getDatabase().getPhoneBookDao().findById(id);
        if (phoneBookModel == null) {
            return null;
        }
        if (computer) {
            if (phoneBookModel.getPermission() == 2) {
                return phoneBookModel;
            } else {
                return null;
            }
        } else {
            return phoneBookModel;
        }
    }


    /**
     * With checkWritePermission true, the DAO's full-permission count decides. Otherwise its
     * permitted-select count decides. Either way the result is true only when the count is above
     * zero.
     */
    public boolean hasPermissionPhoneBook(boolean checkWritePermission) {
        if (checkWritePermission) {
            if (DatabaseManager.getInstance().getDatabase().getPhoneBookDao().countAllWithFullPermission() <= 0) {
                return false;
            }
        } else {
            if (DatabaseManager.getInstance().getDatabase().getPhoneBookDao().countPermittedSelectAll() <= 0) {
                return false;
            }
        }
        return true;
    }
}
