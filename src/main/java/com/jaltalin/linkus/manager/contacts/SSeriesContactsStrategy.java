/*
 * Keeps the local contact database in step with a PBX reached through AppSdk native calls. Insert,
 * update and delete first check version support and, for company contacts, permission, then call
 * AppSdk.operateContacts and change the local row only when the server returns code 0.
 * syncContacts pulls changes since the watermarks stored in ContactsVersionModel, applies
 * deletions and then new contacts, and stores the new watermarks. New contacts pass through
 * saveContacts, parseContactByType and fillDisplayName. Progress is shared through
 * ContactsManager's syncing flag and sync state, where 0 is success and 1 is failure.
 */
package com.jaltalin.linkus.manager.contacts;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.extension.CallLogManager;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.TextHelper;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.alphalistview.CharacterParser;
import com.jaltalin.linkus.libs.widget.alphalistview.PinyinModel;
import com.jaltalin.linkus.model.ContactsModel;
import com.jaltalin.linkus.model.ContactsVersionModel;
import com.jaltalin.linkus.model.LoginResultModel;
import com.jaltalin.linkus.model.ResultModel;
import com.jaltalin.linkus.utils.wcdb.DatabaseManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 从S系列pbx同步联系人
 */
public class SSeriesContactsStrategy extends ContactsSource {
    /**
     * True only when a login result exists and its supported version is at least 2; every query,
     * edit and the insert path return early when this is false.
     */
    @Override
    public boolean isVersionSupported() {
        LoginResultModel resultModel = LoginManager.getLoginResultModel();
        return resultModel != null && resultModel.getSupportVersion() >= 2;
    }

    /**
     * No fields are held, so there is nothing to stop or release here.
     */
    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Type -2 returns ContactsManager's full in-memory list; any other type goes to the DAO, where
     * callers use 0 for company and -1 for personal. When the version is unsupported, the result
     * keeps only its constructor value and no contact list.
     */
    @Override
    public ContactsQueryResult queryContacts(int type, int page, boolean loadMore) {
        ContactsQueryResult result = new ContactsQueryResult(0);
        if (!isVersionSupported()) {
            return result;
        }

        if (type == -2) {
            result.setContacts(ContactsManager.getInstance().getAllContacts());
            return result;
        }

        List<ContactsModel> allContacts = DatabaseManager.getInstance().getDatabase().getContactsDao().getByType(type);
        result.setContacts(allContacts);
        return result;
    }

    /**
     * Return codes are -1 for an unsupported version or null model, 4 for a company contact
     * without company permission, 0 for success, or else the server's own code.
     */
    @Override
    public int insertContact(ContactsModel model) {
        if (!isVersionSupported() || model == null) {
            return -1;
        }

        ContactsVersionModel versionModel = DatabaseManager.getInstance().getDatabase().getContactsVersionDao().getVersion();
        // Contact type 0 is a company contact and needs the permission stored in the version
        // record; personal contacts skip this check.
        if (model.getContactsType() == 0 && !ContactsManager.getInstance().hasCompanyPermission(versionModel)) {
            return 4;
        }

        if (model != null) {
            // The id argument is empty because the server assigns it; the type string picks the
            // company or personal book.
            ResultModel resultModel = AppSdk.operateContacts("add", model.getContactsType() == 0 ? "companycontacts" : "personalcontacts",
                    "", model.getFirstname(), model.getLastname(), model.getEmail(), model.getCompany(),
                    model.getBusinessnum(), model.getBusinessnum2(), model.getBusinessfax(),
                    model.getMobile(), model.getMobile2(), model.getHomenum(), model.getHomenum2(),
                    model.getHomefax(), model.getOthernum(), model.getZipcode(), model.getStreet(),
                    model.getCity(), model.getState(), model.getCountry());
            if (resultModel.getCode() == 0) {
                // The server returns the new id as a string; a non-numeric value throws
                // NumberFormatException out of this method.
                model.setId(Integer.valueOf((String) resultModel.getObject()));
                // Display name and pinyin fields are filled before the local insert so the row
                // sorts and searches like synced rows.
                fillDisplayName(model.getFirstname(), model.getLastname(), model);
                DatabaseManager.getInstance().getDatabase().getContactsDao().insert(model);
                return 0;
            } else {
                return resultModel.getCode();
            }
        }

        return -1;
    }

    /**
     * Same return codes as insertContact; the model's existing id is sent as a string so the
     * server updates that record.
     */
    @Override
    public int updateContact(ContactsModel model, String contactOwner) {
        if (!isVersionSupported() || model == null) {
            return -1;
        }

        ContactsVersionModel versionModel = DatabaseManager.getInstance().getDatabase().getContactsVersionDao().getVersion();
        if (model.getContactsType() == 0 && !ContactsManager.getInstance().hasCompanyPermission(versionModel)) {
            return 4;
        }

        if (model != null) {
            ResultModel resultModel = AppSdk.operateContacts("update", model.getContactsType() == 0 ? "companycontacts" : "personalcontacts",
                    "" + model.getId(), model.getFirstname(), model.getLastname(), model.getEmail(), model.getCompany(),
                    model.getBusinessnum(), model.getBusinessnum2(), model.getBusinessfax(),
                    model.getMobile(), model.getMobile2(), model.getHomenum(), model.getHomenum2(),
                    model.getHomefax(), model.getOthernum(), model.getZipcode(), model.getStreet(),
                    model.getCity(), model.getState(), model.getCountry());
            if (resultModel.getCode() == 0) {
                fillDisplayName(model.getFirstname(), model.getLastname(), model);
                DatabaseManager.getInstance().getDatabase().getContactsDao().update(model);
                return 0;
            } else {
                return resultModel.getCode();
            }
        }

        return -1;
    }

    /**
     * Same return codes as insertContact; the local row is removed only after the server accepts
     * the delete, so a failed call leaves both sides unchanged.
     */
    @Override
    public int deleteContact(ContactsModel contacts) {
        if (!isVersionSupported() || contacts == null) {
            return -1;
        }

        ContactsVersionModel versionModel = DatabaseManager.getInstance().getDatabase().getContactsVersionDao().getVersion();
        if (contacts.getContactsType() == 0 && !ContactsManager.getInstance().hasCompanyPermission(versionModel)) {
            return 4;
        }

        if (contacts != null) {
            ResultModel result = AppSdk.operateContacts("del", contacts.getContactsType() == 0 ? "companycontacts" : "personalcontacts", contacts.getId() + "",
                    contacts.getFirstname(), contacts.getLastname(), contacts.getEmail(), contacts.getCompany(),
                    contacts.getBusinessnum(), contacts.getBusinessnum2(), contacts.getBusinessfax(),
                    contacts.getMobile(), contacts.getMobile2(), contacts.getHomenum(), contacts.getHomenum2(),
                    contacts.getHomefax(), contacts.getOthernum(), contacts.getZipcode(), contacts.getStreet(),
                    contacts.getCity(), contacts.getState(), contacts.getCountry());
            if (result.getCode() == 0) {
                DatabaseManager.getInstance().getDatabase().getContactsDao().delete(contacts);
                return 0;
            } else {
                return result.getCode();
            }
        }

        return -1;
    }

    @Override
    public void syncContacts() {
        long startTime = System.currentTimeMillis();
        Logger.info("SSeriesContactsStrategy start syncContacts");
        // This return comes before the try, so the finally block does not run: the running sync
        // keeps its flag, and no end event is posted for this call.
        if (ContactsManager.getInstance().isSyncing()) {
            Logger.info("SSeriesContactsStrategy syncContacts......");
            return;
        }
        try {

            ContactsManager.getInstance().setSyncing(true);

            ContactsVersionModel oldVersionModel = DatabaseManager.getInstance().getDatabase().getContactsVersionDao().getVersion();

            // 没有版本记录时，清空联系人并全量同步
            ResultModel resultModel;
            // With no version record, local contacts are wiped and all six watermarks are sent as
            // 0, asking for a full copy.
            if (oldVersionModel == null) {
                DatabaseManager.getInstance().getDatabase().getContactsDao().deleteAllContacts();
                resultModel = AppSdk.getContactsSyncByJson(0, 0, 0, 0, 0, 0);
            } else {
                // Sends the stored max ids, deletion max ids and update times so the server
                // returns only changes after them.
                resultModel = AppSdk.getContactsSyncByJson(
                        oldVersionModel.getCompanyMaxId(), oldVersionModel.getDelCompanyMaxId(), oldVersionModel.getCompanyUpdateTime(),
                        oldVersionModel.getPersonalMaxId(), oldVersionModel.getDelPersonalMaxId(), oldVersionModel.getPersonalUpdateTime());
            }

            long costTime = System.currentTimeMillis() - startTime;
            Logger.info("SSeriesContactsStrategy getContactsSyncByJson costTime:%d", costTime);

            // A failed request still reaches the finally block, which clears the syncing flag and
            // posts the end event.
            if (resultModel == null || resultModel.getCode() != 0) {
                ContactsManager.getInstance().setSyncState(1);
                return;
            }

            // A null result object throws here and is caught below, which sets sync state 1.
            String jsonStr = resultModel.getObject().toString();
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject object = JSON.parseObject(jsonStr);

                String companyPermission = object.getString("companypermission");
                // Without company permission, local company rows are removed; the later company
                // deletion and insertion steps are skipped for the same reason.
                if (!ContactsManager.getInstance().isPermissionAllowed(companyPermission)) {
                    DatabaseManager.getInstance().getDatabase().getContactsDao().deleteByType(0);
                }

                // fastjson's getIntValue and getLongValue return 0 for missing keys, so an absent
                // watermark is stored as 0.
                int companyMaxId = object.getIntValue("companymaxid");
                int companyDelMaxId = object.getIntValue("delcompanymaxid");
                int companyDelMinId = object.getIntValue("delcompanyminid");
                long companyUpdateTime = object.getLongValue("companyupdatetime");

                int personalMaxId = object.getIntValue("personalmaxid");
                int personalDelMaxId = object.getIntValue("delpersonalmaxid");
                int personalDelMinId = object.getIntValue("delpersonalminid");
                long personalUpdateTime = object.getLongValue("personalupdatetime");

                // 如果删除数据和数据库中minID衔接不上，则清空数据库联系人对应的数据重新同步
                if (oldVersionModel != null && oldVersionModel.getDelCompanyMaxId() > 0 && oldVersionModel.getDelCompanyMaxId() < companyDelMinId) {
                    DatabaseManager.getInstance().getDatabase().getContactsDao().deleteByType(0);
                }

                // Same gap check for personal contacts, which are stored as type -1.
                if (oldVersionModel != null && oldVersionModel.getDelPersonalMaxId() > 0 && oldVersionModel.getDelPersonalMaxId() < personalDelMinId) {
                    DatabaseManager.getInstance().getDatabase().getContactsDao().deleteByType(-1);
                }

                // Deletions are applied before new contacts are saved, and the raw id list string
                // goes to applyContactIds with the contact type.
                if (ContactsManager.getInstance().isPermissionAllowed(companyPermission) && object.containsKey("delcompanycontacts")) {
                    String delCompanyStr = object.getString("delcompanycontacts");
                    applyContactIds(delCompanyStr, 0);
                }

                if (object.containsKey("delpersonalcontacts")) {
                    String delPersonalStr = object.getString("delpersonalcontacts");
                    applyContactIds(delPersonalStr, -1);
                }

                if (ContactsManager.getInstance().isPermissionAllowed(companyPermission) && object.containsKey("companycontacts")) {
                    JSONArray companyJsonArray = object.getJSONArray("companycontacts");
                    // A failure while parsing a large array throws out of saveContacts and lands
                    // in the catch below, so the new watermarks are not written.
                    saveContacts(companyJsonArray, 0);

                    costTime = System.currentTimeMillis() - startTime;
                    Logger.info("insertCompanyContacts costTime:%d", costTime);
                }

                if (object.containsKey("personalcontacts")) {
                    JSONArray personalJsonArray = object.getJSONArray("personalcontacts");
                    saveContacts(personalJsonArray, -1);

                    costTime = System.currentTimeMillis() - startTime;
                    Logger.info("insertPersonalContacts costTime:%d", costTime);
                }

                // Reuses the stored record when present, or else a fresh one; every watermark
                // field is then overwritten from the response.
                ContactsVersionModel versionModel = oldVersionModel;
                if (versionModel == null) {
                    versionModel = new ContactsVersionModel();
                }
                versionModel.setCompanyPermission(companyPermission);
                versionModel.setCompanyMaxId(companyMaxId);
                versionModel.setDelCompanyMaxId(companyDelMaxId);
                versionModel.setDelCompanyMinId(companyDelMinId);
                versionModel.setCompanyUpdateTime(companyUpdateTime);

                versionModel.setPersonalMaxId(personalMaxId);
                versionModel.setDelPersonalMaxId(personalDelMaxId);
                versionModel.setDelPersonalMinId(personalDelMinId);
                versionModel.setPersonalUpdateTime(personalUpdateTime);
                // Written only when the response text is non-empty, so an empty response leaves
                // the old watermarks for the next sync.
                DatabaseManager.getInstance().getDatabase().getContactsVersionDao().insert(versionModel);
            }

            // 同步收藏
            List<ContactsModel> dbStarContacts = DatabaseManager.getInstance().getDatabase().getContactsDao().getByType(0);
            syncStarredContacts(dbStarContacts);
            // Reached even when the response text was empty, so that case also counts as success.
            ContactsManager.getInstance().setSyncState(0);
        } catch (Exception e) {
            // Any exception in the steps above, including JSON parsing and database errors, marks
            // the sync as failed without rethrowing.
            ContactsManager.getInstance().setSyncState(1);
            Logger.error(e, "SSeriesContactsStrategy syncContacts");
        } finally {
            // Runs on every path out of the try, including the failure return.
            ContactsManager.getInstance().setSyncing(false);
            long usedTime = System.currentTimeMillis() - startTime;
            Logger.info("SSeriesContactsStrategy 同步Contacts耗时:%d ms", usedTime);
            // Call log sync and the end event fire whether this sync succeeded or failed;
            // subscribers receive the plain string posted here.
            CallLogManager.getInstance().syncCdrFromServerDefault();
            EventBus.getDefault().post("contacts同步结束");
        }
    }

    /**
     * Latin names keep first-last order with a space, for example "John","Smith" gives "John
     * Smith". If either part is empty, the parts are joined without a space, so "" and "Smith"
     * give "Smith". If either part contains Chinese, last name comes first with no space, so
     * "三","张" gives "张三". The result is then parsed for sort letter, pinyin, acronyms and their
     * numeric forms.
     */
    public void fillDisplayName(String firstName, String lastName, ContactsModel model) {
        String displayName;
        if (!TextHelper.containsChinese(firstName) && !TextHelper.containsChinese(lastName)) {
            if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
                displayName = firstName + " " + lastName;
            } else {
                displayName = (firstName == null ? "" : firstName) + (lastName == null ? "" : lastName);
            }
        } else {
            displayName = (lastName == null ? "" : lastName) + (firstName == null ? "" : firstName);
        }

        PinyinModel pinyinModel = CharacterParser.getInstance().parse(displayName);
        model.setSortLetters(pinyinModel.getFirstLetter());
        model.setDisplayName(displayName);
        model.setDisplayNamePinyin(pinyinModel.getPinyin());
        model.setDisplayNamePinyinNum(pinyinModel.getPinyinNum());
        model.setDisplayNameAcronym(pinyinModel.getAcronym());
        model.setDisplayNameAcronymNum(pinyinModel.getAcronymNum());
        // The acronym length list is stored as its toString text, not as separate values.
        model.setDisplayNamePinyinPosition(pinyinModel.getAcronymLenList().toString());
    }

    /**
     * o2 must be a fastjson JSONObject or the cast throws ClassCastException. A missing id becomes
     * 0 and missing text fields become null. isCompany is stored as the contact type, 0 or -1 from
     * the callers.
     */
    @Override
    public ContactsModel parseContactByType(int isCompany, Object o2) {
        JSONObject object = (JSONObject) o2;

        ContactsModel model = new ContactsModel();
        model.setId(object.getIntValue("id"));
        model.setContactsType(isCompany);

        String firstName = object.getString("firstname");
        String lastName = object.getString("lastname");
        model.setFirstname(firstName);
        model.setLastname(lastName);
        fillDisplayName(firstName, lastName, model);

        model.setCompany(object.getString("company"));
        model.setMobile(object.getString("mobile"));
        model.setMobile2(object.getString("mobile2"));
        model.setBusinessnum(object.getString("businessnum"));
        model.setBusinessnum2(object.getString("businessnum2"));
        model.setHomenum(object.getString("homenum"));
        model.setHomenum2(object.getString("homenum2"));
        model.setOthernum(object.getString("othernum"));
        model.setBusinessfax(object.getString("businessfax"));
        model.setHomefax(object.getString("homefax"));
        model.setCountry(object.getString("country"));
        model.setState(object.getString("state"));
        model.setCity(object.getString("city"));
        model.setEmail(object.getString("email"));
        model.setZipcode(object.getString("zipcode"));
        model.setStreet(object.getString("street"));
        return model;
    }

    /**
     * A null or empty array does nothing. Parsed contacts are collected first and then inserted
     * with one DAO call.
     */
    public void saveContacts(JSONArray jsonArray, int isCompany) {
        if (CollectionUtils.isNotEmpty(jsonArray)) {
            long startTime = System.currentTimeMillis();
            int size = jsonArray.size();
            int corePoolSize = ThreadPoolManager.getCorePoolSize();
            int maximumPoolSize = ThreadPoolManager.getMaximumPoolSize();
            Logger.info("corePoolSize=%d, maximumPoolSize=%d", corePoolSize, maximumPoolSize);
            // Vector is used so pool threads can add to the list at the same time.
            final List<ContactsModel> contacts = new Vector<>(size);
            // Under 300 entries, parsing runs on the calling thread and keeps array order; the
            // pooled path adds contacts in completion order.
            if (size < 300) {
                for (Object o : jsonArray) {
                    ContactsModel contact = parseContactByType(isCompany, o);
                    contacts.add(contact);
                }
            } else {
                // 数量较多时使用线程池并行解析
                ExecutorService executorService = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 60, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<>(), new CollectionUtils.NamedThreadFactory("ContactsTask"));
                ExecutorCompletionService service = new ExecutorCompletionService(executorService);
                for (Object o : jsonArray) {
                    Callable<Void> callable = new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            ContactsModel contact = parseContactByType(isCompany, o);
                            contacts.add(contact);
                            return null;
                        }
                    };
                    service.submit(callable);
                }

                // Waits for exactly one completion per submitted entry. An interrupt does not
                // advance the count, so the loop calls take again.
                int count = 0;
                while (count < size) {
                    try {
                        service.take().get();
                        count++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        // The first failed parse stops new submissions and rethrows its cause.
                        // Tasks already queued are not cancelled by shutdown.
                        executorService.shutdown();
                        throw new RuntimeException(e.getCause());
                    }
                }

                Logger.debug(count + " task done !");
                // Every task has finished here, so shutdown only lets the pool's threads end.
                executorService.shutdown();
            }

            long costTime = System.currentTimeMillis() - startTime;
            Logger.info("convert Json2obj costTime:%d", costTime);

            startTime = System.currentTimeMillis();
            // Runs only after all parsing has finished, so a parse failure means nothing from this
            // array is inserted.
            DatabaseManager.getInstance().getDatabase().getContactsDao().insertAndReturnIdsList(contacts);
            costTime = System.currentTimeMillis() - startTime;
            Logger.info("insert AllContacts costTime:%d", costTime);
        }
    }
}
