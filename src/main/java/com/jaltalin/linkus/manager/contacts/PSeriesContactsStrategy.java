/*
 * Keeps company and personal contacts in a local database in step with a server, and sends single
 * add, edit and delete requests for them. The three sync entry points share a syncing flag and a
 * sync state held by ContactsManager: each sets the state to -1 and then calls
 * fetchCompanyContacts, fetchPersonalContacts or both. Each fetch reads the stored version record,
 * asks the server for changes since the saved max ids and update time, applies deletions and
 * parsed rows, and writes the new cursor back, leaving state 0 on success or 1 on failure. When
 * the server reports the company list is over its limit, company rows are not kept locally, and
 * queryContacts pages them from the server instead, using the inherited paging state. Contact type
 * 0 means company and -1 means personal throughout.
 */
package com.jaltalin.linkus.manager.contacts;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.extension.ApiManager;
import com.jaltalin.linkus.extension.CallLogManager;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.alphalistview.CharacterParser;
import com.jaltalin.linkus.libs.widget.alphalistview.PinyinModel;
import com.jaltalin.linkus.model.ContactsModel;
import com.jaltalin.linkus.model.ContactsVersionModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.PhoneBookModel;
import com.jaltalin.linkus.model.ResultModel;
import com.jaltalin.linkus.utils.wcdb.DatabaseManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Every public contact operation here first checks isAvailable, so this source does nothing unless
 * multi-call is enabled for the login.
 */
public class PSeriesContactsStrategy extends ContactsSource {

    /**
     * Matches one of the name-display format values that buildDisplayName switches on.
     */
    private boolean isFirstLast(String name) {
        return Objects.equals(name, "first_last");
    }

    private boolean isLastFirst(String name) {
        return Objects.equals(name, "last_first");
    }

    // 重置公共联系人的版本信息并保存
    public void resetCompanyContacts(ContactsVersionModel contactsVersionModel, String permission) {
        // Zeroing the two max ids and the update time resets the cursor that fetchCompanyContacts
        // sends, so the next company fetch starts from the beginning. insert is used here to save
        // an existing record, as in every other version write in this class.
        contactsVersionModel.setCompanyMaxId(0);
        contactsVersionModel.setDelCompanyMaxId(0);
        contactsVersionModel.setDelCompanyMinId(0);
        contactsVersionModel.setCompanyUpdateTime(0);
        contactsVersionModel.setCompanyPermission(permission);
        DatabaseManager.getInstance().getDatabase().getContactsVersionDao().insert(contactsVersionModel);
    }

    @Override
    public boolean isAvailable() {
        // When this is false, deleteContact, insertContact and updateContact return -1, and
        // queryContacts returns an empty result with code 0.
        return LoginManager.isMultiCallEnabled();
    }

    @Override
    public int deleteContact(ContactsModel model) {
        // -1 covers both an unavailable source and a null model.
        if (!isAvailable() || model == null) return -1;

        ContactsVersionModel contactsVersionModel = DatabaseManager.getInstance().getDatabase().getContactsVersionDao().getVersion();
        // A company contact (type 0) is refused locally with code 4 when the stored version grants
        // no company permission. This is the same code the server uses for missing company
        // permission, which fetchCompanyContacts handles.
        if (model.getContactsType() == 0 && !ContactsManager.getInstance().hasCompanyPermission(contactsVersionModel)) {
            return 4;
        }

        if (model == null) {
            return -1;
        }
        // The request body carries the type as "company" or "personal", the contact id and, when
        // known, the user's own extension.
        String type = model.getContactsType() == 0 ? "company" : "personal";
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        jsonObject.put("id", model.getId());
        ExtensionModel extensionModel = ExtensionCache.getMyExtension();
        if (extensionModel != null) {
            jsonObject.put("extension", extensionModel.getExtension());
        }
        ResultModel resultModel = ApiManager.getInstance().getApi().delPSeriesContacts(jsonObject.toJSONString());
        // Only a server code of 0 removes the local row by type and id and triggers a call-log
        // resync. Any other code is returned to the caller unchanged, so a 0 result always means
        // the delete went through.
        if (resultModel.getCode() == 0) {
            DatabaseManager.getInstance().getDatabase().getContactsDao().deleteByTypeAndId(model.getContactsType(), model.getId());
            CallLogManager.getInstance().syncCdrFromServerDefault();
        } else {
            return resultModel.getCode();
        }
        return 0;
    }

    @Override
    public void syncCompanyContacts() {
        long start = System.currentTimeMillis();
        Logger.info("PSeriesContactsStrategy start syncCompanyContacts");
        // A sync already in progress makes this call return at once, before the try, so the
        // finally block leaves that sync's flag and events alone.
        if (ContactsManager.getInstance().isSyncing()) {
            Logger.info("PSeriesContactsStrategy syncCompanyContacts......");
            return;
        }
        try {
            // The flag is set before any work so that a second entry point called meanwhile
            // returns early. State -1 marks the sync as in progress until the fetch sets it to 0
            // or 1.
            ContactsManager.getInstance().setSyncing(true);
            ContactsManager.getInstance().setSyncState(-1);
            fetchCompanyContacts();
            // Phone books are resynced only after the company fetch ends in state 0. Failure (1)
            // skips that step.
            if (ContactsManager.getInstance().getSyncState() == 0) {
                PhoneBookSyncManager.getInstance().syncPhoneBook();
            }
        } catch (Exception e) {
            // An exception from the fetch or from the phone-book sync leaves state 1, so callers
            // reading the state see a failure, not -1.
            ContactsManager.getInstance().setSyncState(1);
            Logger.error(e, "PSeriesContactsStrategy syncCompanyContacts");
        } finally {
            // The finally block runs after both success and failure. It clears the flag, resyncs
            // call logs and posts a plain string event on the default EventBus to mark the end of
            // the sync.
            ContactsManager.getInstance().setSyncing(false);
            Logger.info("PSeriesContactsStrategy 同步Company Contacts耗时:%d ms", System.currentTimeMillis() - start);
            CallLogManager.getInstance().syncCdrFromServerDefault();
            EventBus.getDefault().post("contacts同步结束");
        }
    }


    @Override
    public void syncAllContacts() {
        // Runs company first. Personal contacts and phone books are fetched only if the company
        // fetch left state 0.
        long start = System.currentTimeMillis();
        Logger.info("PSeriesContactsStrategy start syncContacts");
        if (ContactsManager.getInstance().isSyncing()) {
            Logger.info("PSeriesContactsStrategy syncContacts......");
            return;
        }
        try {
            ContactsManager.getInstance().setSyncing(true);
            ContactsManager.getInstance().setSyncState(-1);
            fetchCompanyContacts();
            if (ContactsManager.getInstance().getSyncState() == 0) {
                fetchPersonalContacts();
                // The phone-book step runs after fetchPersonalContacts whatever state that call
                // left. Unlike syncCompanyContacts, it also requires the phone-book feature to be
                // enabled.
                if (LoginManager.isPhoneBookEnabled()) {
                    PhoneBookSyncManager.getInstance().syncPhoneBook();
                }
            }
        } catch (Exception e) {
            ContactsManager.getInstance().setSyncState(1);
            Logger.error(e, "PSeriesContactsStrategy syncContacts");
        } finally {
            ContactsManager.getInstance().setSyncing(false);
            Logger.info("PSeriesContactsStrategy 同步 AllContacts耗时:%d ms", System.currentTimeMillis() - start);
            CallLogManager.getInstance().syncCdrFromServerDefault();
            EventBus.getDefault().post("contacts同步结束");
        }
    }


    @Override
    public void syncPersonalContacts() {
        // Same guard, state and finally handling as the other entry points, but it fetches
        // personal contacts only and never touches phone books.
        long start = System.currentTimeMillis();
        Logger.info("PSeriesContactsStrategy start syncPersonalContacts");
        if (ContactsManager.getInstance().isSyncing()) {
            Logger.info("PSeriesContactsStrategy syncPersonalContacts......");
            return;
        }
        try {
            ContactsManager.getInstance().setSyncing(true);
            ContactsManager.getInstance().setSyncState(-1);
            fetchPersonalContacts();
        } catch (Exception e) {
            ContactsManager.getInstance().setSyncState(1);
            Logger.error(e, "PSeriesContactsStrategy syncPersonalContacts");
        } finally {
            ContactsManager.getInstance().setSyncing(false);
            Logger.info("PSeriesContactsStrategy 同步Personal Contacts耗时:%d ms", System.currentTimeMillis() - start);
            CallLogManager.getInstance().syncCdrFromServerDefault();
            EventBus.getDefault().post("contacts同步结束");
        }
    }


    public void fetchCompanyContacts() {
        // The response is handled in a fixed order: empty company list, missing permission, over
        // limit, forced reload, then deletions, inserts and the version save. Every handled
        // outcome ends in state 0. A null result, or a code other than 0 or 4, ends in state 1.
        long startTime = System.currentTimeMillis();
        ResultModel resultModel = null;
        ContactsVersionModel contactsVersionModel = DatabaseManager.getInstance().getDatabase().getContactsVersionDao().getVersion();

        // 版本对象为null或者companyMaxId异常时，清空数据并全量请求
        if (contactsVersionModel == null || contactsVersionModel.getCompanyMaxId() == -1) {
            // With no usable cursor, everything stored by the contacts DAO is wiped, and the
            // request uses a zero cursor to get the full list.
            DatabaseManager.getInstance().getDatabase().getContactsDao().deleteAllContacts();
            resultModel = ApiManager.getInstance().getApi().getPSeriesCompanyContacts(0, 0, 0);
        } else {
            resultModel = ApiManager.getInstance().getApi().getPSeriesCompanyContacts(contactsVersionModel.getCompanyMaxId(), contactsVersionModel.getDelCompanyMaxId(), contactsVersionModel.getCompanyUpdateTime());
        }
        Logger.info("PSeriesContactsStrategy getPSeriesCompanyContacts costTime:%d", (System.currentTimeMillis() - startTime));

        // Code 0 is success and code 4 is no company permission. Anything else, including a null
        // result, is treated as failure.
        if (resultModel != null && resultModel.getCode() == 0) {
            String object = resultModel.getObject().toString();
            if (!TextUtils.isEmpty(object)) {
                JSONObject jsonObject = JSON.parseObject(object);

                String permission = null;
                boolean reachLImit = false;
                // This flag is true only when a version record already existed. On a first sync it
                // is false, so the permission, limit and reload checks below are all skipped and
                // permission stays null.
                boolean allNotNull = contactsVersionModel != null;
                //------- 03. check permission start ----------
                if (allNotNull) {
                    permission = normalizePermission(jsonObject.getString("company_permission"));
                    reachLImit = Objects.equals(jsonObject.getString("reach_limit"), "yes");
                    contactsVersionModel.setReachLimit(reachLImit);
                }

                // fastjson's getIntValue and getLongValue return 0 for a missing key, so a
                // response without company_max_id takes the empty-list branch below.
                int companyMaxId = jsonObject.getIntValue("company_max_id");
                int delCompanyMaxId = jsonObject.getIntValue("del_company_max_id");
                int delCompanyMinId = jsonObject.getIntValue("del_company_min_id");
                long companyUpdateTime = jsonObject.getLongValue("company_update_time");
                // companyMaxId为0时清空公共联系人
                if (companyMaxId == 0) {
                    permission = normalizePermission(jsonObject.getString("company_permission"));
                    // All company rows (type 0) are removed and the returned cursor is saved. The
                    // method then returns before the total or any deletion and insert data is
                    // processed.
                    DatabaseManager.getInstance().getDatabase().getContactsDao().deleteByType(0);
                    if (contactsVersionModel == null) {
                        contactsVersionModel = new ContactsVersionModel();
                    }
                    contactsVersionModel.setCompanyPermission(permission);
                    contactsVersionModel.setCompanyMaxId(companyMaxId);
                    contactsVersionModel.setDelCompanyMaxId(delCompanyMaxId);
                    contactsVersionModel.setDelCompanyMinId(delCompanyMinId);
                    contactsVersionModel.setCompanyUpdateTime(companyUpdateTime);
                    DatabaseManager.getInstance().getDatabase().getContactsVersionDao().insert(contactsVersionModel);
                    ContactsManager.getInstance().setSyncState(0);
                    return;
                }

                // 没有公共联系人权限时，重置版本信息并清空公共联系人
                if (allNotNull && !ContactsManager.getInstance().isPermissionAllowed(permission)) {
                    // Resetting the cursor means that once permission is granted again, the next
                    // fetch pulls the whole company list. Saving group -1 selects personal
                    // contacts, which queryContacts treats as group -1.
                    resetCompanyContacts(contactsVersionModel, permission);
                    ContactsManager.getInstance().saveSelectedGroup(-1);
                    // 这里一定要清空公共联系人
                    DatabaseManager.getInstance().getDatabase().getContactsDao().deleteByType(0);
                    ContactsManager.getInstance().setSyncState(0);
                    return;
                }

                // 服务器整体数据超过上限
                if (allNotNull && reachLImit) {
                    // 更新状态
                    resetCompanyContacts(contactsVersionModel, permission);
                    // 清空当前数据
                    DatabaseManager.getInstance().getDatabase().getContactsDao().deleteUserByType(0);
                    // 刷新总数
                    setTotal(searchCompanyContacts("", 1, 1, 0, true, false).getTotal());
                    // In the over-limit case, company contacts are not stored locally. The total
                    // comes from a one-row server search (page 1, page size 1), and queryContacts
                    // later pages the rows from the server.
                    ContactsManager.getInstance().setSyncState(0);
                    return;
                }
                //------- check permission end   ----------

                //------- 04. check mandatory_reload start ----------
                // 服务器要求强制重新加载时，清空数据并全量同步
                boolean mandatory_reload = Objects.equals(jsonObject.getString("mandatory_reload"), "yes");
                // The local cursor variables are zeroed after the company rows are deleted. The
                // data in this same response is still applied below, but the saved cursor is zero,
                // so the next fetch starts from the beginning again.
                if (allNotNull && mandatory_reload) {
                    DatabaseManager.getInstance().getDatabase().getContactsDao().deleteByType(0);
                    delCompanyMinId = delCompanyMaxId = companyMaxId = 0;
                    companyUpdateTime = 0;
                }
                //------- check mandatory_reload end ----------

                //------- 05. operator sql start ----------
                // 当有删除数据时
                if (ContactsManager.getInstance().isPermissionAllowed(permission) && jsonObject.containsKey("del_company")) {
                    // Deletions in del_company are applied before the rows in data are saved. Both
                    // steps require the permission to be allowed, and on a first sync that
                    // permission is still null at this point.
                    applyContactIds(jsonObject.getString("del_company"), 0);
                }
                if (ContactsManager.getInstance().isPermissionAllowed(permission) && jsonObject.containsKey("data")) {
                    saveContactsBatch(jsonObject.getJSONArray("data"), 0);
                    Logger.info("insertCompanyContacts costTime:%d", (System.currentTimeMillis() - startTime));
                }
                //------- operator sql end ----------
                // 在这里更新ContactsVersionModel对象
                if (contactsVersionModel == null) {
                    // A newly created record gets no company permission. For example, on a first
                    // sync the record is created here, saved with an empty permission, and then
                    // the check below triggers a second fetch. That fetch finds the record, so the
                    // permission, limit and reload checks run.
                    contactsVersionModel = new ContactsVersionModel();
                } else {
                    // normalizePermission leaves an already mapped value unchanged, so applying it
                    // again here has no effect on "manage" or "nopermission".
                    contactsVersionModel.setCompanyPermission(normalizePermission(permission));
                }
                contactsVersionModel.setCompanyMaxId(companyMaxId);
                contactsVersionModel.setDelCompanyMaxId(delCompanyMaxId);
                contactsVersionModel.setDelCompanyMinId(delCompanyMinId);
                contactsVersionModel.setCompanyUpdateTime(companyUpdateTime);
                DatabaseManager.getInstance().getDatabase().getContactsVersionDao().insert(contactsVersionModel);

                // 权限为空时重新同步
                if (TextUtils.isEmpty(contactsVersionModel.getCompanyPermission())) {
                    fetchCompanyContacts();
                }
                // The total is the number of company rows in the local database after this
                // response was applied.
                setTotal(DatabaseManager.getInstance().getDatabase().getContactsDao().countByType(0));
            }

            // State 0 is set even when the response object was empty and nothing was applied.
            ContactsManager.getInstance().setSyncState(0);

        } else if (resultModel != null && resultModel.getCode() == 4) {
            // 没有公共联系人权限
            if (contactsVersionModel == null) {
                // A record is created if needed so that the "nopermission" value can be stored.
                // The total, the in-memory contacts cache, the company rows and the selected group
                // are all cleared together.
                contactsVersionModel = new ContactsVersionModel();
            }
            setTotal(0);
            resetCompanyContacts(contactsVersionModel, "nopermission");
            ContactsManager.getInstance().getContactsCache().clear();
            DatabaseManager.getInstance().getDatabase().getContactsDao().deleteByType(0);
            ContactsManager.getInstance().saveSelectedGroup(-1);
            ContactsManager.getInstance().setSyncState(0);
        } else {
            Logger.info("同步Company Contacts失败!");
            // State 1 lets syncCompanyContacts and syncAllContacts skip the steps that depend on
            // success.
            ContactsManager.getInstance().setSyncState(1);
        }

    }

    public void fetchPersonalContacts() {

        // Uses the same cursor scheme as fetchCompanyContacts but with the personal fields. There
        // are no permission or limit checks, and a missing version record triggers a full request
        // without first wiping local rows.
        long startTime = System.currentTimeMillis();

        ContactsVersionModel contactsVersionModel = DatabaseManager.getInstance().getDatabase().getContactsVersionDao().getVersion();

        ResultModel resultModel = null;
        // 无版本对象时全量请求
        if (contactsVersionModel == null) {
            resultModel = ApiManager.getInstance().getApi().getPSeriesPersonalContacts(0, 0, 0);
        } else {
            resultModel = ApiManager.getInstance().getApi().getPSeriesPersonalContacts(
                    contactsVersionModel.getPersonalMaxId(), contactsVersionModel.getDelPersonalMaxId(), contactsVersionModel.getPersonalUpdateTime());
        }
        Logger.info("PSeriesContactsStrategy getPSeriesPersonalContacts costTime:%d", (System.currentTimeMillis() - startTime));

        if (resultModel != null && resultModel.getCode() == 0) {
            if (resultModel.getObject() != null) {
                String object = resultModel.getObject().toString();
                if (!TextUtils.isEmpty(object)) {
                    JSONObject jsonObject = JSON.parseObject(object);

                    int personalMaxId = jsonObject.getIntValue("personal_max_id");
                    int delPersonalMaxId = jsonObject.getIntValue("del_personal_max_id");
                    int delPersonalMinId = jsonObject.getIntValue("del_personal_min_id");
                    long personalUpdateTime = jsonObject.getLongValue("personal_update_time");

                    // 服务器要求强制重新加载时，清空数据并全量同步
                    boolean mandatory_reload = Objects.equals(jsonObject.getString("mandatory_reload"), "yes");

                    // A personal max id of 0, or a missing one, clears all personal rows (type
                    // -1), saves the returned cursor and returns without applying any deletion or
                    // data lists.
                    if (personalMaxId == 0) {
                        if (contactsVersionModel == null) {
                            contactsVersionModel = new ContactsVersionModel();
                        }
                        DatabaseManager.getInstance().getDatabase().getContactsDao().deleteByType(-1);
                        contactsVersionModel.setPersonalMaxId(personalMaxId);
                        contactsVersionModel.setDelPersonalMaxId(delPersonalMaxId);
                        contactsVersionModel.setDelPersonalMinId(delPersonalMinId);
                        contactsVersionModel.setPersonalUpdateTime(personalUpdateTime);
                        DatabaseManager.getInstance().getDatabase().getContactsVersionDao().insert(contactsVersionModel);
                        ContactsManager.getInstance().setSyncState(0);
                        return;
                    }
                    // A forced reload is honoured only when a version record exists. The saved
                    // cursor becomes zero, as in the company case, so the next fetch is a full
                    // one.
                    if (contactsVersionModel != null && mandatory_reload) {
                        DatabaseManager.getInstance().getDatabase().getContactsDao().deleteByType(-1);
                        delPersonalMinId = delPersonalMaxId = personalMaxId = 0;
                        personalUpdateTime = 0;
                    }

                    // Deletions are handled before the data rows are saved, both with contact type
                    // -1.
                    if (jsonObject.containsKey("del_personal")) {
                        applyContactIds(jsonObject.getString("del_personal"), -1);
                    }

                    if (jsonObject.containsKey("data")) {
                        saveContactsBatch(jsonObject.getJSONArray("data"), -1);
                        Logger.info("insertPersonalContacts costTime:%d", (System.currentTimeMillis() - startTime));
                    }

                    if (contactsVersionModel == null) {
                        contactsVersionModel = new ContactsVersionModel();
                    }
                    contactsVersionModel.setPersonalMaxId(personalMaxId);
                    contactsVersionModel.setDelPersonalMaxId(delPersonalMaxId);
                    contactsVersionModel.setDelPersonalMinId(delPersonalMinId);
                    contactsVersionModel.setPersonalUpdateTime(personalUpdateTime);
                    DatabaseManager.getInstance().getDatabase().getContactsVersionDao().insert(contactsVersionModel);
                }
            }
            // State 0 is set even when the object was null or empty and nothing changed.
            ContactsManager.getInstance().setSyncState(0);

        } else {
            ContactsManager.getInstance().setSyncState(1);
        }

    }


    /**
     * 根据 id 获取联系人
     *
     * @param id   联系人id
     * @param type 联系人类型 公共 个人
     */
    private ContactsModel getRemoteContactById(int id, int type) {
        // Builds the same type, id and extension body as deleteContact.
        String contactType = type == 0 ? "company" : "personal";
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", contactType);
        jsonObject.put("id", id);
        ExtensionModel extensionModel = ExtensionCache.getMyExtension();
        if (extensionModel != null) {
            jsonObject.put("extension", extensionModel.getExtension());
        }
        ResultModel resultModel = ApiManager.getInstance().getApi().getPSeriesContactsById(jsonObject.toJSONString());
        // The transport code and the errcode inside the body are both checked. On a hit, the
        // contact is parsed, marked with data type 1, cached in the local database and followed by
        // a call-log resync. Any miss returns null.
        if (resultModel != null && resultModel.getCode() == 0) {
            String object = resultModel.getObject().toString();
            if (!TextUtils.isEmpty(object)) {
                JSONObject jsonObject1 = JSON.parseObject(object);
                if (jsonObject1.getIntValue("errcode") == 0) {
                    // 查询有结果
                    ContactsModel contactsModel = parseContactByType(type, jsonObject1.getJSONObject("data"));
                    contactsModel.setDataType(1);
                    DatabaseManager.getInstance().getDatabase().getContactsDao().insert(contactsModel);
                    CallLogManager.getInstance().syncCdrFromServerDefault();
                    return contactsModel;
                }
            }
        }
        return null;
    }

    // 将服务器返回的权限值转换为本地使用的值
    public String normalizePermission(String permission) {
        // Maps the server's "mgr" to "manage" and "nil" to "nopermission". Any other value, null
        // or empty input is returned unchanged, so calling this twice gives the same result.
        if (!TextUtils.isEmpty(permission)) {
            if (Objects.equals("mgr", permission)) {
                permission = "manage";
            } else if (Objects.equals("nil", permission)) {
                permission = "nopermission";
            }
        }
        return permission;
    }

    @Override
    public int insertContact(ContactsModel model) {
        // The same availability, null and company-permission checks as deleteContact apply here.
        if (!isAvailable() || model == null) return -1;

        ContactsVersionModel contactsVersionModel = DatabaseManager.getInstance().getDatabase().getContactsVersionDao().getVersion();
        if (model.getContactsType() == 0 && !ContactsManager.getInstance().hasCompanyPermission(contactsVersionModel)) {
            return 4;
        }

        if (model == null) {
            return -1;
        }
        // The result is the server code when it is non-zero, otherwise the errcode in the response
        // body. It is -1 for a null result or an empty body. The new contact is not written to the
        // local database here.
        String jsonObject = toContactJson(model);
        ResultModel resultModel = ApiManager.getInstance().getApi().addPSeriesContacts(jsonObject);
        if (resultModel != null) {
            if (resultModel.getCode() != 0) {
                return resultModel.getCode();
            }
            String object = resultModel.getObject().toString();
            if (!TextUtils.isEmpty(object)) {
                JSONObject jsonObject1 = JSON.parseObject(object);
                return jsonObject1.getIntValue("errcode");
            }
        }
        return -1;
    }


    @Override
    public int updateContact(ContactsModel newContactsModel, String oldJson) {

        // oldJson is parsed by the same parseContact as the output of toContactJson for the new
        // model, so it is expected in that form.
        if (!isAvailable() || newContactsModel == null) return -1;

        ContactsVersionModel contactsVersionModel = DatabaseManager.getInstance().getDatabase().getContactsVersionDao().getVersion();
        if (newContactsModel.getContactsType() == 0 && !ContactsManager.getInstance().hasCompanyPermission(contactsVersionModel)) {
            return 4;
        }

        if (newContactsModel == null) {
            return -1;
        }
        String newJson = toContactJson(newContactsModel);
        String requestJson = buildContactDiffJson(oldJson, newJson);
        Logger.debug("updateContacts diffJson=%s", requestJson);
        ResultModel resultModel = ApiManager.getInstance().getApi().updatePSeriesContacts(requestJson);
        // Only a server code of 0 updates the local row. Any other code is returned as is.
        if (resultModel.getCode() == 0) {
            // When over the limit, a company contact gets data type 1, the same marker
            // getRemoteContactById sets on contacts it caches from the server.
            if (ContactsManager.getInstance().isLimitReached() && newContactsModel.getContactsType() == 0) {
                newContactsModel.setDataType(1);
            }
            // The display name and its pinyin fields are derived from the names, so they are
            // rebuilt before the local update. Without this, renamed contacts would sort and
            // search under their old names.
            updateDisplayName(newContactsModel.getFirstname(), newContactsModel.getLastname(), newContactsModel);
            DatabaseManager.getInstance().getDatabase().getContactsDao().update(newContactsModel);
            CallLogManager.getInstance().syncCdrFromServerDefault();
        } else {
            return resultModel.getCode();
        }
        return 0;
    }

    /**
     * 构建 edit 接口参数
     *
     * @param oldJson 旧联系人 json 串
     * @param newJson 新联系人 json 串
     */
    private String buildContactDiffJson(String oldJson, String newJson) {
        // The id comes from the old contact and the type from the new one. Every other field is
        // sent only when it differs from the old value, so an unchanged contact produces just id,
        // extension and type.
        ContactsModel oldContacts = parseContact(JSON.parse(oldJson));
        ContactsModel newContacts = parseContact(JSON.parse(newJson));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", oldContacts.getId());
        ExtensionModel model = ExtensionCache.getMyExtension();
        if (model != null) {
            jsonObject.put("extension", model.getExtension());
        }
        jsonObject.put("type", newContacts.getContactsType() == 0 ? "company" : "personal");
        String company = newContacts.getCompany();
        if (!Objects.equals(oldContacts.getCompany(), company)) {
            jsonObject.put("company", company);
        }

        String firstname = newContacts.getFirstname();
        if (!Objects.equals(oldContacts.getFirstname(), firstname)) {
            jsonObject.put("first_name", firstname);
        }

        String lastname = newContacts.getLastname();
        if (!Objects.equals(oldContacts.getLastname(), lastname)) {
            jsonObject.put("last_name", lastname);
        }

        String email = newContacts.getEmail();
        if (!Objects.equals(oldContacts.getEmail(), email)) {
            jsonObject.put("email", email);
        }

        // Only the changed numbers are listed, each tagged with its num_type. For example, if only
        // the second mobile number changed, number_list holds one entry with type mobile_number2.
        // When no number changed, the key is left out.
        List<NumberListItem> numberList = new ArrayList<>();
        if (!Objects.equals(oldContacts.getMobile(), newContacts.getMobile())) {
            NumberListItem numberListItem = new NumberListItem();
            numberListItem.setNumber(newContacts.getMobile());
            numberListItem.setNumType("mobile_number");
            numberList.add(numberListItem);
        }

        if (!Objects.equals(oldContacts.getMobile2(), newContacts.getMobile2())) {
            NumberListItem numberListItem = new NumberListItem();
            numberListItem.setNumber(newContacts.getMobile2());
            numberListItem.setNumType("mobile_number2");
            numberList.add(numberListItem);
        }

        if (!Objects.equals(oldContacts.getBusinessnum(), newContacts.getBusinessnum())) {
            NumberListItem numberListItem = new NumberListItem();
            numberListItem.setNumber(newContacts.getBusinessnum());
            numberListItem.setNumType("business_number");
            numberList.add(numberListItem);
        }

        if (!Objects.equals(oldContacts.getBusinessnum2(), newContacts.getBusinessnum2())) {
            NumberListItem numberListItem = new NumberListItem();
            numberListItem.setNumber(newContacts.getBusinessnum2());
            numberListItem.setNumType("business_number2");
            numberList.add(numberListItem);
        }

        if (!Objects.equals(oldContacts.getBusinessfax(), newContacts.getBusinessfax())) {
            NumberListItem numberListItem = new NumberListItem();
            numberListItem.setNumber(newContacts.getBusinessfax());
            numberListItem.setNumType("business_fax");
            numberList.add(numberListItem);
        }

        if (!Objects.equals(oldContacts.getHomenum(), newContacts.getHomenum())) {
            NumberListItem numberListItem = new NumberListItem();
            numberListItem.setNumber(newContacts.getHomenum());
            numberListItem.setNumType("home_number");
            numberList.add(numberListItem);
        }

        if (!Objects.equals(oldContacts.getHomenum2(), newContacts.getHomenum2())) {
            NumberListItem numberListItem = new NumberListItem();
            numberListItem.setNumber(newContacts.getHomenum2());
            numberListItem.setNumType("home_number2");
            numberList.add(numberListItem);
        }

        if (!Objects.equals(oldContacts.getHomefax(), newContacts.getHomefax())) {
            NumberListItem numberListItem = new NumberListItem();
            numberListItem.setNumber(newContacts.getHomefax());
            numberListItem.setNumType("home_fax");
            numberList.add(numberListItem);
        }

        if (!Objects.equals(oldContacts.getOthernum(), newContacts.getOthernum())) {
            NumberListItem numberListItem = new NumberListItem();
            numberListItem.setNumber(newContacts.getOthernum());
            numberListItem.setNumType("other_number");
            numberList.add(numberListItem);
        }

        if (CollectionUtils.isNotEmpty(numberList)) {
            jsonObject.put("number_list", numberList);
        }

        String remark = newContacts.getRemark();
        if (!Objects.equals(oldContacts.getRemark(), remark)) {
            jsonObject.put("remark", remark);
        }

        // The phonebook id list is sent only when the new list is non-empty and differs from the
        // old one. A new empty list sends no phonebook_id_list.
        if (CollectionUtils.isNotEmpty(newContacts.getPhoneBookModels())
                && hasPhoneBookChanged(oldContacts.getPhoneBookModels(), newContacts.getPhoneBookModels())) {
            List<PhoneBookModel> phoneBookModels = newContacts.getPhoneBookModels();
            List<Integer> phonebookIdList = new ArrayList<>();
            for (PhoneBookModel phoneBookModel : phoneBookModels) {
                phonebookIdList.add(phoneBookModel.getId());
            }
            jsonObject.put("phonebook_id_list", phonebookIdList);
        }
        return jsonObject.toJSONString();
    }

    /**
     * 通讯录是否有变化
     *
     * @param oldPhoneBookModels 旧通讯录
     * @param newPhoneBookModels 新通讯录
     */
    private boolean hasPhoneBookChanged(List<PhoneBookModel> oldPhoneBookModels,
                                        List<PhoneBookModel> newPhoneBookModels) {
        // Lists of different sizes count as changed. Otherwise the lists are equal only if every
        // old id is among the new ids, so order does not matter: [1,2] against [2,1] gives false,
        // while [1,2] against [1,3] gives true.
        if (oldPhoneBookModels.size() != newPhoneBookModels.size()) {
            return true;
        }

        List<Integer> oldPhoneBookIds = new ArrayList<>();
        List<Integer> newPhoneBookIds = new ArrayList<>();

        for (PhoneBookModel phoneBookModel : oldPhoneBookModels) {
            oldPhoneBookIds.add(phoneBookModel.getId());
        }

        for (PhoneBookModel phoneBookModel : newPhoneBookModels) {
            newPhoneBookIds.add(phoneBookModel.getId());
        }

        for (Integer id : oldPhoneBookIds) {
            if (!newPhoneBookIds.contains(id)) {
                return true;
            }
        }

        return false;
    }

    public void updateDisplayName(String firstName, String lastName, ContactsModel model) {
        // The format comes from the login settings. Sort letter, pinyin, acronym and their numeric
        // forms all come from CharacterParser applied to the resulting display name, and the
        // acronym length list is stored as its toString text.
        String format = LoginManager.getNameDisplayFormat();
        String displayName = buildDisplayName(format, firstName, lastName);

        model.setDisplayName(displayName);
        PinyinModel pinyinModel = CharacterParser.getInstance().parse(displayName);
        model.setSortLetters(pinyinModel.getFirstLetter());
        model.setDisplayNamePinyin(pinyinModel.getPinyin());
        model.setDisplayNamePinyinNum(pinyinModel.getPinyinNum());
        model.setDisplayNameAcronym(pinyinModel.getAcronym());
        model.setDisplayNameAcronymNum(pinyinModel.getAcronymNum());
        model.setDisplayNamePinyinPosition(pinyinModel.getAcronymLenList().toString());
    }

    private String buildDisplayName(String nameFormat, String firstName, String lastName) {
        // Missing names become empty strings, and the result is trimmed. With "first_last", Ann
        // and Lee give "Ann Lee"; with "last_first" they give "Lee Ann". Any other format gives
        // "LeeAnn" with no space. With only Ann under "first_last", the trailing space is trimmed
        // to give "Ann".
        String displayName = "";
        if (TextUtils.isEmpty(firstName)) {
            firstName = "";
        }
        if (TextUtils.isEmpty(lastName)) {
            lastName = "";
        }

        if (isFirstLast(nameFormat)) {
            displayName = firstName + " " + lastName;
        } else if (isLastFirst(nameFormat)) {
            displayName = lastName + " " + firstName;
        } else {
            displayName = lastName + firstName;
        }

        return displayName.trim();
    }

    @Override
    public ContactsModel parseContactByType(int contactsType, Object jsonObject1) {
        // The names are set before updateDisplayName so that the derived name fields reflect them.
        JSONObject jsonObject = (JSONObject) jsonObject1;
        ContactsModel contactsModel = new ContactsModel();
        contactsModel.setId(jsonObject.getIntValue("id"));
        contactsModel.setContactsType(contactsType);
        String firstName = jsonObject.getString("first_name");
        String lastName = jsonObject.getString("last_name");
        contactsModel.setFirstname(firstName);
        contactsModel.setLastname(lastName);
        updateDisplayName(contactsModel.getFirstname(), contactsModel.getLastname(), contactsModel);
        contactsModel.setCompany(jsonObject.getString("company"));
        JSONArray numberList = jsonObject.getJSONArray("number_list");
        if (CollectionUtils.isNotEmpty(numberList)) {
            // Each number is routed by its num_type. Unknown types are ignored, and a later entry
            // of the same type overwrites an earlier one.
            for (Object numberItem : numberList) {
                JSONObject jsonObject2 = (JSONObject) numberItem;
                String number = jsonObject2.getString("number");
                if (Objects.equals("business_number", jsonObject2.getString("num_type"))) {
                    contactsModel.setBusinessnum(number);
                } else if (Objects.equals("business_number2", jsonObject2.getString("num_type"))) {
                    contactsModel.setBusinessnum2(number);
                } else if (Objects.equals("business_fax", jsonObject2.getString("num_type"))) {
                    contactsModel.setBusinessfax(number);
                } else if (Objects.equals("mobile_number", jsonObject2.getString("num_type"))) {
                    contactsModel.setMobile(number);
                } else if (Objects.equals("mobile_number2", jsonObject2.getString("num_type"))) {
                    contactsModel.setMobile2(number);
                } else if (Objects.equals("home_number", jsonObject2.getString("num_type"))) {
                    contactsModel.setHomenum(number);
                } else if (Objects.equals("home_number2", jsonObject2.getString("num_type"))) {
                    contactsModel.setHomenum2(number);
                } else if (Objects.equals("home_fax", jsonObject2.getString("num_type"))) {
                    contactsModel.setHomefax(number);
                } else if (Objects.equals("other_number", jsonObject2.getString("num_type"))) {
                    contactsModel.setOthernum(number);
                }
            }
        }
        contactsModel.setCountry(jsonObject.getString("country"));
        contactsModel.setState(jsonObject.getString("state"));
        contactsModel.setCity(jsonObject.getString("city"));
        contactsModel.setEmail(jsonObject.getString("email"));
        contactsModel.setZipcode(jsonObject.getString("zip_code"));
        contactsModel.setStreet(jsonObject.getString("street"));
        // remark and is_mgr are set only when present, so missing keys keep the model's defaults.
        if (jsonObject.containsKey("remark")) {
            contactsModel.setRemark(jsonObject.getString("remark"));
        }
        if (jsonObject.containsKey("is_mgr")) {
            contactsModel.setIsMgr(jsonObject.getIntValue("is_mgr"));
        }
        // Phone books are resolved through PhoneBookSyncManager by id, and ids with no known phone
        // book are dropped. If a non-empty name list is also present, the list built from names
        // below replaces this one.
        if (jsonObject.containsKey("phonebook_id_list")) {
            JSONArray phonebookIdArray = jsonObject.getJSONArray("phonebook_id_list");
            if (CollectionUtils.isNotEmpty(phonebookIdArray)) {
                List<Integer> phonebookIds = phonebookIdArray.toJavaList(Integer.class);
                List<PhoneBookModel> phoneBooks = new ArrayList<>();
                for (int id : phonebookIds) {
                    PhoneBookModel phoneBookModel = PhoneBookSyncManager.getInstance().getPhoneBook(id);
                    if (phoneBookModel != null) {
                        phoneBooks.add(phoneBookModel);
                    }
                }
                contactsModel.setPhoneBookModels(phoneBooks);
            }
        }

        if (jsonObject.containsKey("phonebook_name_list")) {
            JSONArray phonebookNameArray = jsonObject.getJSONArray("phonebook_name_list");
            if (CollectionUtils.isNotEmpty(phonebookNameArray)) {
                List<String> phonebookNames = phonebookNameArray.toJavaList(String.class);
                List<PhoneBookModel> phoneBooks = new ArrayList<>();
                for (String name : phonebookNames) {
                    PhoneBookModel phoneBookModel = PhoneBookSyncManager.getInstance().getPhoneBook(name);
                    if (phoneBookModel != null) {
                        phoneBooks.add(phoneBookModel);
                    }
                }
                contactsModel.setPhoneBookModels(phoneBooks);
            }
        }
        return contactsModel;
    }

    // 根据id获取联系人
    @Override
    public ContactsModel getContactAt(int id, int type) {
        // Over the limit, company contacts are not stored locally, so the contact is fetched from
        // the server, which also caches it.
        if (ContactsManager.getInstance().isLimitReached() && type == 0) {
            return getRemoteContactById(id, type);
        }

        if (LoginManager.isPhoneBookEnabled()) {
            // With phone books enabled, the local row gets the phone books currently linked to
            // this id. If none are found, the phone books already on the row are kept. A missing
            // row returns null.
            ContactsModel contactsModel = DatabaseManager.getInstance().getDatabase().getContactsDao().findByIdAndType(id, type);
            // 用当前的电话簿数据更新联系人的电话簿信息
            List<PhoneBookModel> phoneBookModels = PhoneBookSyncManager.getInstance().getPhoneBooksByContactId(id);
            if (contactsModel != null && CollectionUtils.isNotEmpty(phoneBookModels)) {
                contactsModel.setPhoneBookModels(phoneBookModels);
            }

            return contactsModel;
        }

        return super.getContactAt(id, type);
    }

    public void saveContactsBatch(final JSONArray srcList, final int contactsType) {
        // An empty or null array does nothing. Parsing all rows happens before a single batch
        // insert into the database.
        if (CollectionUtils.isNotEmpty(srcList)) {
            long convertStart = System.currentTimeMillis();
            final int taskNum = srcList.size();
            int corePoolSize = ThreadPoolManager.getCorePoolSize();
            int maximumPoolSize = ThreadPoolManager.getMaximumPoolSize();
            Logger.info("corePoolSize=%d, maximumPoolSize=%d", corePoolSize, maximumPoolSize);
            // A Vector is used because the pooled tasks add to the list concurrently. The list
            // then follows completion order, not the order of srcList.
            final List<ContactsModel> contactsModelList = new Vector(taskNum);
            // Fewer than 300 rows are parsed on the calling thread. Larger batches get a new pool
            // for this call, with one task per row.
            if (taskNum < 300) {// 300个以内在当前线程处理
                for (Object aSrcList : srcList) {
                    contactsModelList.add(parseContactByType(contactsType, aSrcList));
                }
            } else {
                ExecutorService executorService = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 60L,
                        TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                        new CollectionUtils.NamedThreadFactory("ContactsTask"));
                ExecutorCompletionService<Void> completionService = new ExecutorCompletionService<>(executorService);
                for (final Object aSrcList : srcList) {
                    completionService.submit(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            ContactsModel contactsModel = parseContactByType(contactsType, aSrcList);
                            contactsModelList.add(contactsModel);
                            return null;
                        }
                    });
                }

                int successTaskNum = 0;
                // Waits for exactly taskNum completions before the pool is shut down. A task that
                // throws still counts as completed through take(), so the list can hold fewer
                // models than srcList.
                while (successTaskNum < taskNum) {
                    try {
                        completionService.take();
                        successTaskNum++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Logger.debug(successTaskNum + " task done !");
                executorService.shutdown();
            }

            Logger.info("convert Json2obj costTime:%d", (System.currentTimeMillis() - convertStart));

            long insertDataToDbStart = System.currentTimeMillis();
            DatabaseManager.getInstance().getDatabase().getContactsDao().insertAndReturnIdsList(contactsModelList);
            Logger.info("insert AllContacts costTime:%d",
                    (System.currentTimeMillis() - insertDataToDbStart));
        }
    }

    // 查询
    @Override
    public ContactsQueryResult queryContacts(int groupId, int itemClick, boolean refresh) {
        // groupId -2 means all contacts, -1 means personal contacts, and any other value is a
        // phone-book id. The local path serves personal contacts always, and every group while the
        // company list is within its limit. Otherwise company contacts are paged from the server.
        ContactsQueryResult result = new ContactsQueryResult(0);
        if (!isAvailable()) {
            return result;
        }

        if (groupId == -1 || !ContactsManager.getInstance().isLimitReached()) {
            if (LoginManager.isPhoneBookEnabled()) {
                List<ContactsModel> contactsModels = new ArrayList<>();
                if (groupId == -2) {// 全部
                    // With phone-book permission the combined list comes from ContactsManager.
                    // Otherwise, personal rows are merged with whatever loadContacts returns.
                    if (PhoneBookSyncManager.getInstance().hasPermissionPhoneBook(refresh)) {
                        contactsModels.addAll(ContactsManager.getInstance().getAllContacts());
                    } else {
                        contactsModels.addAll(DatabaseManager.getInstance().getDatabase().getContactsDao().getByType(-1));
                        contactsModels.addAll(ContactsManager.getInstance().loadContacts(refresh));
                    }
                } else if (groupId == -1) {// 个人联系人
                    contactsModels.addAll(DatabaseManager.getInstance().getDatabase().getContactsDao().getByType(groupId));
                } else {// 通讯录
                    PhoneBookModel phoneBookModel = PhoneBookSyncManager.getInstance().getPhoneBook(groupId, refresh);
                    // A phone book whose member selection is "sel_all" shows every company row.
                    // Otherwise only the rows linked to that phone-book id are shown.
                    if (Objects.equals(phoneBookModel.getMember_select(), "sel_all")) {
                        contactsModels.addAll(DatabaseManager.getInstance().getDatabase().getContactsDao().getByType(0));
                    } else {
                        contactsModels.addAll(DatabaseManager.getInstance().getDatabase().getContactsDao().findByPhoneBookId(groupId));
                    }
                }

                // On refresh, each contact's phone books are replaced with the current ones.
                // Contacts with none found keep what they had.
                if (refresh && CollectionUtils.isNotEmpty(contactsModels)) {// 更新通讯录信息
                    for (ContactsModel contactsModel : contactsModels) {
                        List<PhoneBookModel> phoneBookModels = PhoneBookSyncManager.getInstance().getPhoneBooksByContactId(contactsModel.getId());
                        if (CollectionUtils.isNotEmpty(phoneBookModels)) {
                            contactsModel.setPhoneBookModels(phoneBookModels);
                        }
                    }
                }

                result.setContacts(contactsModels);
            } else if (groupId == -2) {// 全部
                result.setContacts(ContactsManager.getInstance().getAllContacts());
            } else {
                // Without phone books, groupId is passed directly as the contact type, so -1
                // returns personal rows.
                List<ContactsModel> contactsModels = DatabaseManager.getInstance().getDatabase().getContactsDao().getByType(groupId);
                result.setContacts(contactsModels);
            }
        } else {
            // itemClick 2 with an empty cache only clears the searching flag and makes no request.
            if (itemClick == 2 && !CollectionUtils.isNotEmpty(getContacts())) {
                setSearching(false);
            } else if (hasMore() || !CollectionUtils.isNotEmpty(getContacts())) {
                setSearching(false);
                ContactsQueryResult resultFromServer;
                if (LoginManager.isPhoneBookEnabled()) {
                    resultFromServer =
                            searchCompanyContacts("", getPage(), 20, ContactsManager.getInstance().getSelectedGroup(refresh), true, refresh);
                } else {
                    resultFromServer = searchCompanyContacts("", getPage(), 20, 0, true, refresh);
                }

                // Only a successful, non-empty page updates the total, appends to the cache and
                // advances the page. An error code is copied into the result and the cache is left
                // as it was.
                if (resultFromServer.getCode() == 0) {
                    if (CollectionUtils.isNotEmpty(resultFromServer.getContacts())) {
                        setTotal(resultFromServer.getTotal());
                        addContacts(resultFromServer.getContacts());
                        nextPage();
                    }
                } else {
                    result.setCode(resultFromServer.getCode());
                }
            }

            // The cached list is copied so that adding personal rows for group -2 does not change
            // the cache itself.
            List<ContactsModel> contactsModels = new ArrayList<>(getContacts());// 重新创建一个list，放置已经缓存的请求
            if (-2 == groupId) {
                contactsModels.addAll(DatabaseManager.getInstance().getDatabase().getContactsDao().getByType(-1));
            }

            // The reserved value is itemClick minus one, so itemClick 2 gives 1.
            int contactsMode = itemClick - 1;
            result.setContacts(contactsModels);
            result.setReserved(contactsMode);
        }
        return result;
    }
}
