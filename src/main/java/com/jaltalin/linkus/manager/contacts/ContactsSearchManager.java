/*
 * Base class for contact sources that keeps the paging state of a search and talks to the remote
 * contacts API, while subclasses supply local storage and parsing through the abstract methods.
 * Each request is built as a JSON parameter object that carries the current user's extension when
 * one is cached, is sent through ApiManager, and has its reply's errcode mapped onto a ResultModel
 * or ContactsQueryResult code. Remote contact JSON becomes ContactsModel objects through
 * parseContact, which picks a contacts type from the "type" field and hands off to the subclass's
 * parseContactByType. A number lookup that misses locally can fall back to a remote exact match on
 * a background search task. A hit from that match is then stored in the database and pushed into
 * active call or conference state on a separate call task.
 */
package com.jaltalin.linkus.manager.contacts;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaltalin.linkus.business.main.contact.SectionEntry;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.extension.ApiManager;
import com.jaltalin.linkus.extension.CallLogManager;
import com.jaltalin.linkus.extension.ConferenceManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.holder.CallInfo;
import com.jaltalin.linkus.holder.ConferenceStatusEvent;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.ConferenceMemberModel;
import com.jaltalin.linkus.model.ConferenceModel;
import com.jaltalin.linkus.model.ContactsModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.InCallModel;
import com.jaltalin.linkus.model.PhoneBookModel;
import com.jaltalin.linkus.model.ResultModel;
import com.jaltalin.linkus.utils.wcdb.DatabaseManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.FutureTask;

abstract public class ContactsSearchManager {
    /**
     * Set only through setSearching and read through isSearching; nothing in this class changes it
     * on its own, so callers own its lifecycle.
     */
    private boolean searching;
    /**
     * One-based page counter for the current search: it starts at 1, reset() puts it back to 1,
     * and nextPage() is the only place that advances it.
     */
    private int page;
    /**
     * Total hit count reported for the current search; reset() does not clear it, so a new search
     * has to call setTotal again.
     */
    private int total;
    /**
     * Accumulates results across pages through addContacts; getContacts hands out this same list,
     * so changes made by callers are seen here.
     */
    private List<ContactsModel> contacts;
    /**
     * Numbers the remote exact match reported as unknown (errcode 60001), so exactMatchRemote
     * skips the request for them. A Vector is used because it is filled from a background search
     * task. reset() empties it, which allows those numbers to be looked up remotely again.
     */
    private Vector<String> notFoundNumbers;

    public ContactsSearchManager() {
        contacts = new ArrayList<>();
        page = 1;
        total = 0;
        searching = false;
        notFoundNumbers = new Vector<>();
    }

    /**
     * When called from parseContact, contactsType is 0 for company entries and -1 for all others,
     * and object is a fastjson JSONObject taken from a server reply.
     */
    abstract public ContactsModel parseContactByType(int contactsType, Object object);

    abstract public boolean hasContacts();

    abstract public ContactsQueryResult queryContacts(int page, int count, boolean reserve);

    abstract public void reload();

    abstract public void refresh();

    abstract public void release();

    abstract public int insertContact(ContactsModel contactsModel);

    abstract public int updateContact(ContactsModel contactsModel, String newPhoneId);

    abstract public int deleteContact(ContactsModel contactsModel);

    /**
     * Appends without removing duplicates. Paging callers are expected to pair this with nextPage
     * so that page and list stay in step.
     */
    public void addContacts(List<ContactsModel> list) {
        this.contacts.addAll(list);
    }

    public int getTotal() {
        return total;
    }


    public List<ContactsModel> getContacts() {
        return contacts;
    }

    public int getPage() {
        return page;
    }


    public boolean isSearching() {
        return searching;
    }

    /**
     * Serializes the toPSeriesModel form, so the JSON always holds all nine number slots,
     * including empty ones.
     */
    public String toContactJson(ContactsModel model) {
        return JSON.toJSONString(toPSeriesModel(model));
    }

    /**
     * Starts a new search: clears the collected contacts and the not-found cache and returns to
     * page 1. The total and the searching flag are left as they were.
     */
    public void reset() {
        this.contacts.clear();
        this.page = 1;
        notFoundNumbers.clear();
    }

    public void nextPage() {
        this.page++;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * First half of a two-step add. It sends is_check "ask", and when the server answers errcode 0
     * it calls forceAddToPSeries with the same model, so a second request is made. Errcode 10005
     * becomes code 4 and 60002 becomes code 5. 70076 and 70077 keep their value and carry the
     * comma-joined names from getContactsNames. Any other errcode leaves the initial -1.
     */
    public ResultModel addContactAsk(ContactsModel model) {
        JSONObject paramObject = new JSONObject();
        ResultModel resultModel = new ResultModel(-1, "");
        String type = getTypeName(model.getContactsType());
        paramObject.put("type", type);
        paramObject.put("id", model.getId());
        // Only personal contacts send a phone book, and only the id of the first one in the list.
        if (Objects.equals("personal", type)) {
            if (CollectionUtils.isNotEmpty(model.getPhoneBookModels())) {
                paramObject.put("phonebook_id", model.getPhoneBookModels().get(0).getId());
            }
        }
        ExtensionModel myExtension = ExtensionCache.getMyExtension();
        if (myExtension != null) {
            paramObject.put("extension", myExtension.getExtension());
        }
        paramObject.put("is_check", "ask");
        ResultModel resultStr = ApiManager.getInstance().getApi().addPSeriesContactsToOthers(paramObject.toJSONString());
        // A missing reply, a non-zero transport code or an empty payload all return the untouched
        // -1 result with an empty message.
        if (resultStr == null || resultStr.getCode() != 0 || resultStr.getObject() == null) {
            return resultModel;
        }
        String resultData = resultStr.getObject().toString();
        if (!TextUtils.isEmpty(resultData)) {
            JSONObject jsonObject = JSON.parseObject(resultData);
            int errorCode = jsonObject.getIntValue("errcode");
            if (errorCode == 10005) {
                resultModel.setCode(4);
            } else if (errorCode == 70077) {
                resultModel.setCode(errorCode);
                resultModel.setObject(getContactsNames(jsonObject));
            } else if (errorCode == 70076) {
                resultModel.setCode(errorCode);
                resultModel.setObject(getContactsNames(jsonObject));
            } else if (errorCode == 60002) {
                resultModel.setCode(5);
            } else if (errorCode == 0) {
                // 能正常添加
                return forceAddToPSeries(model);
            }
        }
        return resultModel;
    }

    /**
     * Sends the whole contact as "data", together with every phone book id and the target type,
     * and maps the reply the same way as addContactAsk. On errcode 0 the result code is whatever
     * the subclass's insertContact returns, so the local insert happens only after the server
     * accepts the check.
     */
    public ResultModel addPhoneContactToPSeries(ContactsModel contactsModel) {
        JSONObject paramObject = new JSONObject();
        ResultModel resultModel = new ResultModel(-1, "");
        String type = getTypeName(contactsModel.getContactsType());
        if (CollectionUtils.isNotEmpty(contactsModel.getPhoneBookModels())) {
            List<Integer> idList = new ArrayList<>();
            for (PhoneBookModel model : contactsModel.getPhoneBookModels()) {
                idList.add(model.getId());
            }
            paramObject.put("phonebook_id_list", idList);
        }
        paramObject.put("to_type", type);
        paramObject.put("data", toPSeriesModel(contactsModel));
        ExtensionModel myExtension = ExtensionCache.getMyExtension();
        if (myExtension != null) {
            paramObject.put("extension", myExtension.getExtension());
        }
        paramObject.put("is_check", "ask");
        ResultModel resultStr = ApiManager.getInstance().getApi().addPhoneContactsToPSeries(paramObject.toJSONString());
        if (resultStr == null || resultStr.getCode() != 0 || resultStr.getObject() == null) {
            return resultModel;
        }
        String resultData = resultStr.getObject().toString();
        if (!TextUtils.isEmpty(resultData)) {
            JSONObject jsonObject = JSON.parseObject(resultData);
            int errorCode = jsonObject.getIntValue("errcode");
            if (errorCode == 10005) {
                resultModel.setCode(4);
            } else if (errorCode == 70077) {
                resultModel.setCode(errorCode);
                resultModel.setObject(getContactsNames(jsonObject));
            } else if (errorCode == 70076) {
                resultModel.setCode(errorCode);
                resultModel.setObject(getContactsNames(jsonObject));
            } else if (errorCode == 60002) {
                resultModel.setCode(5);
            } else if (errorCode == 0) {
                // 能正常添加
                resultModel.setCode(insertContact(contactsModel));
            }
        }
        return resultModel;
    }

    /**
     * The type here is decided only by contactsType: 0 gives "company" and every other value gives
     * "personal". getTypeName differs, turning values other than -1 and 0 into "all". An id of -1
     * is not assigned to the outgoing model.
     */
    public PSeriesContactsModel toPSeriesModel(ContactsModel contactsModel) {
        PSeriesContactsModel model = new PSeriesContactsModel();
        ExtensionModel myExtension = ExtensionCache.getMyExtension();
        if (myExtension != null) {
            model.setExtension(myExtension.getExtension());
        }
        String type = contactsModel.getContactsType() == 0 ? "company" : "personal";
        if (contactsModel.getId() != -1) {
            model.assignId(contactsModel.getId());
        }
        model.setType(type);
        model.setFirstName(contactsModel.getFirstname());
        model.setLastName(contactsModel.getLastname());
        model.setCompany(contactsModel.getCompany());
        model.setCountry(contactsModel.getCountry());
        model.setState(contactsModel.getState());
        model.setCity(contactsModel.getCity());
        model.setEmail(contactsModel.getEmail());
        model.setZipCode(contactsModel.getZipcode());
        model.setStreet(contactsModel.getStreet());
        model.setRemark(contactsModel.getRemark());
        if (CollectionUtils.isNotEmpty(contactsModel.getPhoneBookModels())) {
            List<Integer> phonebookList = new ArrayList<>();
            for (PhoneBookModel phoneBookModel : contactsModel.getPhoneBookModels()) {
                phonebookList.add(phoneBookModel.getId());
            }
            model.setPhonebook_id_list(phonebookList);
        }
        // All nine number slots are always added in this fixed order, each with its own num type
        // label, even when the contact's number for that slot is empty or null.
        List<NumberListItem> numberList = new ArrayList<>();
        NumberListItem item1 = new NumberListItem();
        item1.setNumber(contactsModel.getMobile());
        item1.setNumType("mobile_number");
        numberList.add(item1);
        NumberListItem item2 = new NumberListItem();
        item2.setNumber(contactsModel.getMobile2());
        item2.setNumType("mobile_number2");
        numberList.add(item2);
        NumberListItem item3 = new NumberListItem();
        item3.setNumber(contactsModel.getBusinessnum());
        item3.setNumType("business_number");
        numberList.add(item3);
        NumberListItem item4 = new NumberListItem();
        item4.setNumber(contactsModel.getBusinessnum2());
        item4.setNumType("business_number2");
        numberList.add(item4);
        NumberListItem item5 = new NumberListItem();
        item5.setNumber(contactsModel.getBusinessfax());
        item5.setNumType("business_fax");
        numberList.add(item5);
        NumberListItem item6 = new NumberListItem();
        item6.setNumber(contactsModel.getHomenum());
        item6.setNumType("home_number");
        numberList.add(item6);
        NumberListItem item7 = new NumberListItem();
        item7.setNumber(contactsModel.getHomenum2());
        item7.setNumType("home_number2");
        numberList.add(item7);
        NumberListItem item8 = new NumberListItem();
        item8.setNumber(contactsModel.getHomefax());
        item8.setNumType("home_fax");
        numberList.add(item8);
        NumberListItem item9 = new NumberListItem();
        item9.setNumber(contactsModel.getOthernum());
        item9.setNumType("other_number");
        numberList.add(item9);
        model.setNumberList(numberList);
        return model;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }

    /**
     * Returns the local database match straight away, and both branches run the same query. A
     * remote result is never returned to this caller. It only shows up later through the database
     * insert and the events posted by updateCallInfo.
     */
    public ContactsModel findContactByNumber(String number, boolean isCallIn) {
        ContactsModel contactsModel = null;
        if (isCallIn) {
            contactsModel = DatabaseManager.getInstance().getDatabase().getContactsDao().findFirstAnyByKeyword(number);
        } else {
            contactsModel = DatabaseManager.getInstance().getDatabase().getContactsDao().findFirstAnyByKeyword(number);
        }
        // 如果本地找不到联系人，则去服务端搜索该号码
        if (contactsModel == null && ContactsManager.getInstance().isLimitReached()) {
            FutureTask<Void> callManagerFuture = new FutureTask<>(() -> {
                try {
                    ContactsModel returnContact = exactMatchRemote(number);
                    updateCallInfo(number, isCallIn, returnContact);
                } catch (Exception e) {
                    StoragePaths.reportCrash(e, "searchNumberByRemote");
                } finally {
                    // removeFirstContactsSearchTask is in finally so the search pool is released even when the
                    // lookup or the update throws.
                    ThreadPoolManager.getInstance().removeFirstContactsSearchTask();
                }
                return null;
            });
            ThreadPoolManager.getInstance().submitContactsSearchTask(callManagerFuture);
        }
        return contactsModel;
    }

    /**
     * The position argument is passed straight through as the id given to findByIdAndType.
     */
    public ContactsModel getContactAt(int position, int dataType) {
        return DatabaseManager.getInstance().getDatabase().getContactsDao().findByIdAndType(position, dataType);
    }

    /**
     * Company-wide search with a fixed page size of 20. A phonebook id of 0 makes
     * searchCompanyContacts use the "company" type together with the is_mgr flag.
     */
    public ContactsQueryResult searchContacts(String searchVal, int page, boolean notSearchEmail, boolean isMgr) {
        return searchCompanyContacts(searchVal, page, 20, 0, notSearchEmail, isMgr);
    }

    /**
     * Second step of the add, sending is_check "force". Unlike addContactAsk it sends the first
     * phone book id for any contact type. It maps errcodes the same way, but on errcode 0 it only
     * sets code 0 and makes no local insert.
     */
    public ResultModel forceAddToPSeries(ContactsModel model) {
        JSONObject paramObject = new JSONObject();
        ResultModel resultModel = new ResultModel(-1, "");
        String type = getTypeName(model.getContactsType());
        paramObject.put("type", type);
        paramObject.put("id", model.getId());
        if (CollectionUtils.isNotEmpty(model.getPhoneBookModels())) {
            paramObject.put("phonebook_id", model.getPhoneBookModels().get(0).getId());
        }
        ExtensionModel myExtension = ExtensionCache.getMyExtension();
        if (myExtension != null) {
            paramObject.put("extension", myExtension.getExtension());
        }
        paramObject.put("is_check", "force");
        ResultModel resultStr = ApiManager.getInstance().getApi().addPSeriesContactsToOthers(paramObject.toJSONString());
        if (resultStr == null || resultStr.getCode() != 0 || resultStr.getObject() == null) {
            return resultModel;
        }
        String resultData = resultStr.getObject().toString();
        if (!TextUtils.isEmpty(resultData)) {
            JSONObject jsonObject = JSON.parseObject(resultData);
            int errorCode = jsonObject.getIntValue("errcode");
            if (errorCode == 10005) {
                resultModel.setCode(4);
            } else if (errorCode == 70077) {
                resultModel.setCode(errorCode);
                resultModel.setObject(getContactsNames(jsonObject));
            } else if (errorCode == 70076) {
                resultModel.setCode(errorCode);
                resultModel.setObject(getContactsNames(jsonObject));
            } else if (errorCode == 60002) {
                resultModel.setCode(5);
            } else if (errorCode == 0) {
                // 能正常添加
                resultModel.setCode(0);
            }
        }
        return resultModel;
    }

    /**
     * Runs on the call task pool, which is separate from the search pool that called it. A null
     * contact does nothing except free the pool slot. Both branches first store the contact with
     * data type 1.
     */
    private void updateCallInfo(String number, boolean isCallIn, ContactsModel returnContact) {
        // 来电信息也更新一下名称
        FutureTask<Void> callManagerFuture = new FutureTask<>(() -> {
            try {
                if (returnContact != null) {
                    if (!isCallIn) {
                        // 更新通话记录
                        returnContact.setDataType(1);
                        DatabaseManager.getInstance().getDatabase().getContactsDao().insert(returnContact);
                        // 通知更新
                        CallLogManager.getInstance().resolveCallLogNames();
                    } else {
                        returnContact.setDataType(1);
                        DatabaseManager.getInstance().getDatabase().getContactsDao().insert(returnContact);
                        // 如果当前有通话才更新通话信息
                        if (InCallManager.getInstance().hasCalls()) {
                            List<InCallModel> mCallList = InCallManager.getInstance().getInCallModels();
                            ConferenceModel conferenceModel = ConferenceManager.getInstance().getCurrentConference();
                            // Per-call updates apply when there is no current conference or the
                            // first call has no conference id. Otherwise the members of the
                            // current conference are matched instead.
                            if (conferenceModel == null || TextUtils.isEmpty(mCallList.get(0).getConfId())) {
                                for (InCallModel callModel : mCallList) {
                                    // Matching is by exact number string. Every matching call is
                                    // renamed and gets its own CallInfo event. The company is
                                    // replaced only when the contact has one, so an existing value
                                    // is not blanked.
                                    if (Objects.equals(callModel.getCallNumber(), number)) {
                                        callModel.setCallName(InCallManager.getInstance()
                                                .resolveCallName(callModel.getCallName(), returnContact.getDisplayName(), callModel.isCallOut()));
                                        if (!TextUtils.isEmpty(returnContact.getCompany())) {
                                            callModel.setCompany(returnContact.getCompany());
                                        }
                                        EventBus.getDefault().post(new CallInfo(callModel));
                                        Logger.debug("searchNumberByRemote:%s", callModel.toString());
                                    }
                                }
                            } else {
                                List<ConferenceMemberModel> memberList = conferenceModel.getMemberList();
                                if (CollectionUtils.isNotEmpty(memberList)) {
                                    for (ConferenceMemberModel memberModel : memberList) {
                                        // Conference members are matched on their original number.
                                        // Each match gets the contact's display name and photo
                                        // JSON, and a ConferenceStatusEvent is posted that carries
                                        // the member's current status unchanged.
                                        if (Objects.equals(memberModel.getOriginalNumber(), number)) {
                                            memberModel.setName(returnContact.getDisplayName());
                                            memberModel.setPhotoUri(AppHelper.getContactPhotoJson(returnContact));
                                            EventBus.getDefault().post(new ConferenceStatusEvent(conferenceModel.getConferenceId(), memberModel.getOriginalNumber(), memberModel.getStatus()));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "updateCallInfo");
            } finally {
                // Placed in finally so the call pool slot is released even when the database write
                // or an event post throws.
                ThreadPoolManager.getInstance().removeFirstCallTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitCallTask(callManagerFuture);
    }

    /**
     * Returns null without a request for numbers already cached as unknown. On errcode 0 it parses
     * the "data" object. On 60001 it caches the number so later lookups skip the server. Every
     * other outcome returns null without caching, so the number will be tried again next time.
     */
    private ContactsModel exactMatchRemote(String number) {
        if (notFoundNumbers.contains(number)) {

            Logger.info("exactMatchPSeriesContacts \u53f7\u7801:%s\u5728Contacts\u4e2d\u641c\u7d22\u4e0d\u5230,\u4e0d\u518d\u91cd\u590d\u641c\u7d22", number);
            return null;
        }
        JSONObject paramObject = new JSONObject();
        ExtensionModel myExtension = ExtensionCache.getMyExtension();
        if (myExtension != null) {
            paramObject.put("extension", myExtension.getExtension());
        }
        paramObject.put("number", number);
        ResultModel resultStr = ApiManager.getInstance().getApi().exactMatchPSeriesContacts(paramObject.toJSONString());
        if (resultStr == null || resultStr.getCode() != 0) {
            return null;
        }
        String resultData = resultStr.getObject().toString();
        if (!TextUtils.isEmpty(resultData)) {
            JSONObject jsonObject = JSON.parseObject(resultData);
            int errorCode = jsonObject.getIntValue("errcode");
            if (errorCode == 0) {
                //成功
                JSONObject data = jsonObject.getJSONObject("data");
                // Because of this override, parseContact always yields contacts type 0 for
                // exact-match results, whatever type the server sent.
                data.put("type", "company");//手动设置为公共联系人
                return parseContact(data);
            } else if (errorCode == 60001) {
                //搜索不到该号码，将号码加入到不搜索列表
                Logger.info("exactMatchPSeriesContacts \u53f7\u7801:%s\u5728Contacts\u4e2d\u641c\u7d22\u4e0d\u5230,\u52a0\u5165\u4e0d\u641c\u7d22\u7684\u961f\u5217", number);
                notFoundNumbers.add(number);
                return null;
            }
        }
        return null;
    }

    /**
     * The section's label is used as the dial pad search value and its count as the page number,
     * with 20 results per page.
     */
    public ContactsQueryResult searchPage(SectionEntry section) {
        return dialPadMatch(section.getLabel(), section.getCount(), 20);
    }

    /**
     * Despite the name, this deletes rows. It parses a comma-separated id list and removes the
     * contacts of the given data type with those ids. For example, "3,7" deletes ids 3 and 7, and
     * "5" deletes id 5. An entry that is not an integer, including an empty string, makes
     * Integer.valueOf throw NumberFormatException before anything is deleted.
     */
    void applyContactIds(String contactIds, int dataType) {
        List<Integer> idList = new ArrayList<>();
        if (contactIds.contains(",")) {
            String[] ids = contactIds.split(",");
            for (String id : ids) {
                idList.add(Integer.valueOf(id));
            }
        } else {
            idList.add(Integer.valueOf(contactIds));
        }
        DatabaseManager.getInstance().getDatabase().getContactsDao().deleteByTypeAndIds(dataType, idList);
    }

    /**
     * Joins the "contacts_name" array by writing a comma before each name and then dropping the
     * first comma. For example, ["Ann","Bo"] becomes ",Ann,Bo" and then "Ann,Bo". A missing or
     * empty array gives "".
     */
    private String getContactsNames(JSONObject jsonObject) {
        JSONArray nameArray = jsonObject.getJSONArray("contacts_name");
        StringBuffer buffer = new StringBuffer();
        String nameStr = "";
        if (CollectionUtils.isNotEmpty(nameArray)) {
            for (Object name : nameArray) {
                buffer.append(",");
                buffer.append(name);
            }
            nameStr = buffer.toString().replaceFirst(",", "");
        }
        return nameStr;
    }

    /**
     * A phonebookId above 0 searches that phone book. Otherwise the search is company-wide and
     * sends is_mgr. not_search_email is sent only when LoginManager.hasPApi() is true. Results are
     * sorted by contact name in ascending order.
     */
    protected ContactsQueryResult searchCompanyContacts(String searchVal, int page, int perPage, int phonebookId, boolean notSearchEmail, boolean isMgr) {
        ContactsQueryResult result = new ContactsQueryResult(-1);
        JSONObject paramObject = new JSONObject();
        ExtensionModel myExtension = ExtensionCache.getMyExtension();
        if (myExtension != null) {
            paramObject.put("extension", myExtension.getExtension());
        }
        paramObject.put("search_value", searchVal);
        paramObject.put("page", page);
        paramObject.put("page_size", perPage);
        paramObject.put("sort_by", "contact_name");
        paramObject.put("order_by", "asc");
        if (phonebookId > 0) {
            paramObject.put("type", "phonebook");
            paramObject.put("phonebook_id", phonebookId);
        } else {
            paramObject.put("type", "company");
            paramObject.put("is_mgr", isMgr ? 1 : 0);
        }
        if (LoginManager.hasPApi()) {
            paramObject.put("not_search_email", notSearchEmail ? 1 : 0);
        }
        ResultModel resultStr = ApiManager.getInstance().getApi().searchPSeriesCompanyContacts(paramObject.toJSONString());
        // Transport failure keeps code -1, so callers can tell it apart from a server errcode.
        if (resultStr == null || resultStr.getCode() != 0) {
            return result;
        }
        String resultData = resultStr.getObject().toString();
        if (!TextUtils.isEmpty(resultData)) {
            Logger.info("searchPSeriesCompanyContacts searchVal:%s, page:%d, result:%s", searchVal, page, resultData);
            JSONObject jsonObject = JSON.parseObject(resultData);
            int errorcode = jsonObject.getIntValue("errcode");
            if (errorcode == 0) {
                int totalNum = jsonObject.getIntValue("total_number");
                int offset = jsonObject.getIntValue("offset");
                List<ContactsModel> contactsList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (CollectionUtils.isNotEmpty(jsonArray)) {
                    for (Object obj : jsonArray) {
                        contactsList.add(parseContact(obj));
                    }
                }
                result.setTotal(totalNum);
                result.setContacts(contactsList);
                // Reserved echoes the requested page and the selected index takes the server's
                // offset, so callers can match a reply to the page they asked for.
                result.setReserved(page);
                result.setSelectedIndex(offset);
            }
            // The errcode is copied for every parsed reply, including errors. Contacts and total
            // are only filled when it is 0.
            result.setCode(errorcode);
        }
        return result;
    }

    /**
     * Same request and reply shape as searchCompanyContacts, but with no type, phonebook or email
     * fields. The result carries only code, total and contacts, with no reserved page or offset.
     */
    public ContactsQueryResult dialPadMatch(String numberCase, int page, int perPage) {
        ContactsQueryResult result = new ContactsQueryResult(-1);
        JSONObject paramObject = new JSONObject();
        ExtensionModel myExtension = ExtensionCache.getMyExtension();
        if (myExtension != null) {
            paramObject.put("extension", myExtension.getExtension());
        }
        paramObject.put("search_value", numberCase);
        paramObject.put("page", page);
        paramObject.put("page_size", perPage);
        paramObject.put("sort_by", "contact_name");
        paramObject.put("order_by", "asc");
        ResultModel resultStr = ApiManager.getInstance().getApi().dialPadMatchPSeriesContacts(paramObject.toJSONString());
        if (resultStr == null || resultStr.getCode() != 0) {
            return result;
        }
        String resultData = resultStr.getObject().toString();
        // The raw reply is logged before the empty check, so empty replies are logged as well.
        Logger.info("dialPadMatchPSeriesContacts searchVal:%s resultStr:%s", numberCase, resultData);

        if (!TextUtils.isEmpty(resultData)) {
            JSONObject jsonObject = JSON.parseObject(resultData);
            int errorcode = jsonObject.getIntValue("errcode");
            if (errorcode == 0) {
                int totalNum = jsonObject.getIntValue("total_number");
                List<ContactsModel> contactsList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (CollectionUtils.isNotEmpty(jsonArray)) {
                    for (Object obj : jsonArray) {
                        contactsList.add(parseContact(obj));
                    }
                }
                result.setTotal(totalNum);
                result.setContacts(contactsList);
            }
            result.setCode(errorcode);
        }
        return result;
    }

    /**
     * The object must be a JSONObject, because the cast fails for any other type. A "type" of
     * "company" maps to 0, and anything else, including a missing field, maps to -1.
     */
    public ContactsModel parseContact(Object obj) {
        JSONObject jsonObject = (JSONObject) obj;
        int sourceType = Objects.equals("company", jsonObject.getString("type")) ? 0 : -1;
        return parseContactByType(sourceType, obj);
    }

    /**
     * Maps -1 to "personal" and 0 to "company". Every other value falls through to "all".
     */
    String getTypeName(int contactsType) {
        String typeName = "all";
        switch (contactsType) {
            case -1:
                typeName = "personal";
                break;
            case 0:
                typeName = "company";
                break;
        }
        return typeName;
    }
}
