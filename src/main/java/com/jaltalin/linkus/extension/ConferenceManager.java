/*
 * Keeps the list of stored conference rooms and the conference the user is currently in, backed by
 * the conference DAO and by blocking server calls made through ApiManager. Server member strings
 * are parsed into member models, then merged with the stored member list (capped at nine), written
 * to the database and set as the current conference with an ADD placeholder appended.
 * refreshAllConferences runs refreshConferenceInfo on the SDK thread pool, which posts a
 * ConferenceStatusEvent for the cached user's own entry. conferenceList is assigned by
 * loadConferences and read by indexOfConference, so it must be loaded before an index lookup.
 * clearConferenceList sets it to null.
 */
package com.jaltalin.linkus.extension;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.estech.emobile.R;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.business.call.CallContainerActivity;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.holder.ConferenceHolder;
import com.jaltalin.linkus.holder.ConferenceStatusEvent;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.ConferenceMemberModel;
import com.jaltalin.linkus.model.ConferenceModel;
import com.jaltalin.linkus.model.ResultModel;
import com.jaltalin.linkus.utils.wcdb.DatabaseManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;

public class ConferenceManager {
    /**
     * Volatile together with the double-checked lock in getInstance, so a fully built instance is
     * seen by every thread.
     */
    private static volatile ConferenceManager instance = null;
    /**
     * Rebuilt and sorted from the database by loadConferences; set to null by clearConferenceList.
     */
    private ArrayList<ConferenceModel> conferenceList;
    private long lastUpdateTime = 0;
    /**
     * Replaced at the end of mergeAndSaveConference; cleared by refreshConferenceInfo when the
     * user's own member status is 2.
     */
    private ConferenceModel currentConference;

    public static ConferenceManager getInstance() {
        if (instance == null) {
            synchronized (ConferenceManager.class) {
                if (instance == null) {
                    instance = new ConferenceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Deletes the row first and then reloads conferenceList from the database, so the index search
     * below runs on the fresh list and removes any entry still carrying the id.
     */
    public void removeConference(String conferenceId) {
        DatabaseManager.getInstance().getDatabase().getConferenceDao().deleteById(conferenceId);
        List<ConferenceModel> conferences = loadConferences(App.getInstance().getAppContext());
        if (CollectionUtils.isNotEmpty(conferences)) {
            int index = indexOfConference(conferenceId);
            if (index > -1) {
                conferenceList.remove(index);
            }
        }
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void clearConferenceCache() {
        DatabaseManager.getInstance().getDatabase().getConferenceDao().deleteAll();
    }

    /**
     * Linear scan that returns the first match or -1; conferenceList must not be null here, and
     * clearConferenceList leaves it null.
     */
    private int indexOfConference(String id) {
        int index = -1;
        for (int i = 0; i < conferenceList.size(); i++) {
            ConferenceModel model = conferenceList.get(i);
            if (model.getConferenceId().equals(id)) {
                index = i;
                break;
            }
        }

        return index;
    }

    public void clearConferenceList() {
        this.conferenceList = null;
    }

    public void setCurrentConference(ConferenceModel currentConference) {
        this.currentConference = (ConferenceModel) CollectionUtils.nonNull(currentConference);
    }

    public ConferenceModel getCurrentConference() {
        return currentConference;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /*更新会议室信息*/
    public void refreshConferenceInfo(String isPassword) {
        // Nothing is refreshed unless a current conference exists and is marked in meeting (value
        // 1).
        if ((currentConference == null || currentConference.isInMeeting() != 1)) {
            return;
        }

        // Drops any sticky ConferenceHolder posted earlier, for example by showLatestConference.
        EventBus.getDefault().removeStickyEvent(ConferenceHolder.class);
        String conferenceId = getCurrentConference().getConferenceId();
        ResultModel result = null;
        int retry = 0;
        int ret = -1;
        // Up to three blocking calls; ret becomes 0 only on a success code, which ends the loop.
        // For example, null, then error, then success makes three calls, and the third is handled.
        while (ret != 0 && retry < 3) {
            result = ApiManager.getInstance().getApi().getConferenceInfoBlock(conferenceId, isPassword);
            if (result != null && result.getCode() == 0) {
                ret = result.getCode();

                String memberList = (String) result.getObject();
                ConferenceModel conference = getConferenceById(conferenceId);
                // Returns with no further retries and no event if the conference has no stored
                // row.
                if (conference == null) return;
                parseMemberStatus(conference, memberList);
                conference.setInMeeting(1);
                // After this call the conference's member list holds the server members plus
                // possibly an ADD tag, not the merged stored list, so the loop below sees only
                // present members.
                mergeAndSaveConference(conference);
                String user = ExtensionCache.getCachedUserName();

                for (ConferenceMemberModel member : conference.getMemberList()) {
                    if (member.getOriginalNumber().equals(user)) {
                        // A status of 2 for the user's own entry clears the current conference,
                        // and the event is still posted with that status.
                        if (member.getStatus() == 2) {
                            setCurrentConference(null);
                        }
                        EventBus.getDefault().post(new ConferenceStatusEvent(conference.getConferenceId(), member.getOriginalNumber(), member.getStatus()));
                    }
                }
            }
            retry++;
        }
    }

    /**
     * Applies one member status change to the current conference in memory and persists it. It is
     * ignored when there is no current conference, when the id differs, or when the member list is
     * empty.
     */
    public void updateMemberStatus(String conferenceId, String number, int status) {
        ConferenceModel conferenceModel = (ConferenceModel) CollectionUtils.nonNull(currentConference);
        if (conferenceModel == null || !conferenceId.equals(conferenceModel.getConferenceId())
                || !CollectionUtils.isNotEmpty(conferenceModel.getMemberList()))
            return;

        List<ConferenceMemberModel> members = conferenceModel.getMemberList();
        // Placeholder tags have empty numbers; they are stripped first so that a new member is
        // appended after the real members only.
        removeEmptyMembers(members);
        ConferenceMemberModel memberModel = findOrCreateMember(members, number, status);
        // Stays -1 when findOrCreateMember built a new, unattached model.
        int index = indexOfMember(members, number);

        // Status 2 removes the member unless it is the conference admin or the current user. Any
        // other non-negative status is stored, with 3 also setting mute and 4 clearing it.
        switch (status) {
            case 2:
                String admin = ExtensionCache.getCachedUserName();
                if (!Objects.equals(conferenceModel.getAdmin(), number) && !Objects.equals(admin, number)) { // 不是admin也不是自己
                    if (index > -1) {
                        members.remove(index);
                    }
                }
                break;

            default:
                if (status >= 0) {
                    memberModel.setStatus(status);
                    switch (status) {
                        case 3:
                            memberModel.setMute(true);
                            break;
                        case 4:
                            memberModel.setMute(false);
                            break;
                    }
                }

                // Unknown numbers are added only if their resulting status is below 2. For
                // example, status 1 for "100.2001" appends a member whose original number is
                // "2001", named through AppHelper. Status 3 for an unknown number is stored on the
                // new model but never added.
                if (index == -1 && memberModel.getStatus() < 2) {
                    String displayName = AppHelper.getDisplayName(memberModel.getOriginalNumber(), true);
                    memberModel.setName(displayName);
                    members.add(memberModel);
                }
        }

        Logger.debug("updateConferenceStatus conferenceModel:%s", conferenceModel.toString());
        mergeAndSaveConference(conferenceModel);
    }

    /**
     * Matches on the full number, not the original number; returns -1 for a null or empty list.
     */
    private int indexOfMember(List<ConferenceMemberModel> members, String number) {
        int index = -1;
        if (members != null && members.size() > 0) {
            for (int i = 0; i < members.size(); i++) {
                ConferenceMemberModel memberModel = members.get(i);
                if (memberModel.getNumber().equals(number)) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    private ConferenceMemberModel findOrCreateMember(List<ConferenceMemberModel> members, String number, int status) {
        ConferenceMemberModel memberModel = null;
        for (ConferenceMemberModel model : members) {
            if (model.getNumber().equals(number)) {
                memberModel = model;
                break;
            }
        }
        if (memberModel == null) {
            // The original number is the second dot-separated segment: "100.2001" gives "2001",
            // and "a.b.c" gives "b". A number with no dot is used as is.
            memberModel = new ConferenceMemberModel(number, number.contains(".") ? number.split("\\.")[1] : number, status, false, false);
        }
        return memberModel;
    }

    /**
     * Entries are separated by "-", and each is "number:status:mute". Entries without ":" are
     * skipped. "100.2001:0:3-2002:1:4" gives 100.2001 (original 2001, status 0, muted) and 2002
     * (status 1, unmuted). An entry with fewer than three fields, or a non-numeric status, throws.
     */
    public void parseMemberStatus(ConferenceModel conference, String memberList) {
        Logger.info("initMemberStatus memberStr:" + memberList);
        if (!TextUtils.isEmpty(memberList)) {
            String[] membersGroup = memberList.split("-");
            if (membersGroup.length > 0) {
                List<ConferenceMemberModel> members = new ArrayList<>();
                for (String member : membersGroup) {
                    if (!member.contains(":"))
                        continue;
                    String[] memberArray = member.split(":");
                    String number = memberArray[0];
                    String originalNumber = number.contains(".") ? number.split("\\.")[1] : number;
                    int status = Integer.parseInt(memberArray[1]);
                    // The current user's own entry is always stored with status 1, whatever the
                    // server sent.
                    if (originalNumber.equals(ExtensionCache.getCachedUserName())) {
                        status = 1;
                    }
                    boolean mute = memberArray[2].equals("3");
                    ConferenceMemberModel memberModel = new ConferenceMemberModel(number, originalNumber, status, mute, true);
                    members.add(memberModel);
                }

                // The admin is put at index 0 before the list replaces the conference's members.
                moveAdminToFront(conference.getAdmin(), members);
                conference.setMemberList(members);
            }
        }
    }

    /**
     * For a stored conference, stored members whose number appears among the current members are
     * dropped, and the current members are appended after the remaining stored ones. Stored
     * [A,B,C] with current [B,D] gives [A,C,B,D]. Above nine entries, the oldest at the front are
     * removed, so twelve entries lose the first three.
     */
    public void mergeAndSaveConference(ConferenceModel currentConference) {
        List<ConferenceMemberModel> currentMembers = currentConference.getMemberList();
        Logger.info("当前实际会议室信息:%s", JSON.toJSONString(currentConference));
        ConferenceModel conference = getConferenceById(currentConference.getConferenceId());
        if (conference == null) {
            // A conference with no stored row keeps only its own members and gets the current time
            // in milliseconds as its update time.
            currentConference.setUpdateTime(System.currentTimeMillis() + "");
        } else {
            List<String> numbers = new ArrayList<>();
            // Copied so that removing and appending does not touch the stored model's own list.
            List<ConferenceMemberModel> members = new ArrayList<>(conference.getMemberList());
            Logger.info("数据库会议室信息:%s", JSON.toJSONString(conference));
            if (CollectionUtils.isNotEmpty(members)) {
                for (ConferenceMemberModel m : conference.getMemberList()) {
                    String number = m.getNumber();
                    numbers.add(number);
                }

                List<ConferenceMemberModel> removeMembers = new ArrayList<>();
                for (ConferenceMemberModel m : currentMembers) {
                    String number = m.getNumber();
                    if (numbers.indexOf(number) != -1) {
                        /*数据库中记录的成员与当前成员号码相同,删除之前的成员*/
                        collectMembersByNumber(members, removeMembers, number);
                    }
                }

                if (CollectionUtils.isNotEmpty(removeMembers)) {
                    members.removeAll(removeMembers);
                }
            }

            members.addAll(currentMembers);
            if (members.size() > 9) {
                members.removeAll(members.subList(0, members.size() - 9));
            }
            currentConference.setMemberList(members);
        }

        currentConference.members2JsonStr(); /*转变成项目中的规定JsonStr*/
        Logger.info("需要存入数据库的会议内容:%s", JSON.toJSONString(currentConference));
        saveToDatabase(currentConference);
        // The database row keeps the merged list of up to nine members, while the in-memory model
        // gets back only the current members with an ADD tag when there is room.
        addAddMemberTag(currentMembers);
        currentConference.setMemberList(currentMembers);
        Logger.info("当前最新的会议内容:%s", JSON.toJSONString(currentConference));
        setCurrentConference(currentConference);
    }

    private void collectMembersByNumber(List<ConferenceMemberModel> members, List<ConferenceMemberModel> removeMembers, String number) {
        Iterator<ConferenceMemberModel> iterator = members.iterator();
        while (iterator.hasNext()) {
            ConferenceMemberModel memberModel = iterator.next();
            if (Objects.equals(memberModel.getNumber(), number)) {
                removeMembers.add(memberModel);
            }
        }
    }

    /**
     * Returns null when no row exists. string2List rebuilds the member list from the stored string
     * form.
     */
    public ConferenceModel getConferenceById(String conferenceId) {
        ConferenceModel conference = DatabaseManager.getInstance().getDatabase().getConferenceDao().queryById(conferenceId);
        if (conference == null) return null;
        conference.string2List();
        return conference;
    }

    public void startConferenceActivity(Context context, ConferenceModel conferenceModel) {
        Logger.info("返回异常会议室");
        Intent intent = new Intent(context, CallContainerActivity.class);
        intent.putExtra("conference", conferenceModel);
        intent.putExtra("isReturnException", true);
        // Needed because the context may not be an Activity, and starting an activity from such a
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The server returns ids joined by "-", so "12-15" gives ["12","15"]. Returns null after three
     * failed calls, or when a successful reply is empty. A multi-id result comes from
     * Arrays.asList and is fixed-size.
     */
    private List<String> fetchConferenceIds() {
        List<String> confs = null;
        int ret = -1;
        int retry = 0;
        while (ret != 0 && retry < 3) {
            ResultModel result = ApiManager.getInstance().getApi().getConferenceStatusBlock();
            if (result != null && result.getCode() == 0) {
                ret = result.getCode();
                String ids = (String) result.getObject();
                if (!TextUtils.isEmpty(ids)) {
                    confs = new ArrayList<>();
                    if (ids.contains("-")) {
                        String[] array = ids.split("-");
                        confs = Arrays.asList(array);
                    } else {
                        confs.add(ids);
                    }
                    return confs;
                }
            }
            retry++;
        }
        return confs;
    }

    /**
     * Appends the ADD tag only when there are fewer than nine entries and the last entry has a
     * number, that is, it is not already a tag. An empty list is left empty.
     */
    public void addAddMemberTag(List<ConferenceMemberModel> members) {
        if (CollectionUtils.isNotEmpty(members)) {
            int size = members.size();
            ConferenceMemberModel lastMember = members.get(size - 1);
            if (size < 9 && !TextUtils.isEmpty(lastMember.getNumber()))
                members.add(new ConferenceMemberModel(ConferenceMemberModel.MemberTag.ADD));
        }
    }

    /**
     * Both checks use the size taken before any tag is added. Three members get ADD then DELETE,
     * nine get only DELETE, and one gets only ADD.
     */
    public void appendMemberTags(List<ConferenceMemberModel> members) {
        removeEmptyMembers(members);
        if (CollectionUtils.isNotEmpty(members)) {
            int size = members.size();
            ConferenceMemberModel lastMember = members.get(size - 1);
            if (size < 9 && !TextUtils.isEmpty(lastMember.getNumber()))
                members.add(new ConferenceMemberModel(ConferenceMemberModel.MemberTag.ADD));
            if (size > 1 && !TextUtils.isEmpty(lastMember.getNumber()))
                members.add(new ConferenceMemberModel(ConferenceMemberModel.MemberTag.DELETE));
        }
    }

    public void removeEmptyMembers(List<ConferenceMemberModel> members) {
        if (CollectionUtils.isNotEmpty(members)) {
            // Stops at index 1, so the first entry is never removed even when its number is empty.
            for (int i = members.size() - 1; i > 0; i--) {
                if (TextUtils.isEmpty(members.get(i).getNumber())) {
                    members.remove(i);
                }
            }
        }
    }

    /**
     * 把当前用户移到成员列表的最前面
     */
    public void moveSelfToFront(ConferenceModel conference) {
        String user = ExtensionCache.getCachedUserName();
        if (!TextUtils.isEmpty(user)) {
            int index = indexOfMember(conference.getMemberList(), user);
            // Only moves the user when found past the front; index 0 or -1 leaves the list
            // unchanged.
            if (index > 0) {
                ConferenceMemberModel memberModel = conference.getMemberList().remove(index);
                conference.getMemberList().add(0, memberModel);
            }
        }
    }

    private void moveAdminToFront(String admin, List<ConferenceMemberModel> members) {
        int index = indexOfMember(members, admin);
        if (index > 0) {
            ConferenceMemberModel memberModel = members.remove(index);
            members.add(0, memberModel);
        }
    }

    /**
     * Synchronized because it replaces the shared conferenceList on every call. Unnamed rooms get
     * the default resource name, and the list is sorted by ConferenceModel's natural ordering; an
     * empty result becomes a new empty list.
     */
    public synchronized ArrayList<ConferenceModel> loadConferences(Context context) {
        conferenceList = loadConferencesFromDb();
        if (CollectionUtils.isNotEmpty(conferenceList)) {
            for (ConferenceModel conference : conferenceList) {
                if (TextUtils.isEmpty(conference.getName()))
                    conference.setName(context.getString(R.string.conference_conference));
                conference.setPinyinModel();
            }
            Collections.sort(conferenceList);
        } else {
            conferenceList = new ArrayList<>();
        }

        return conferenceList;
    }


    /**
     * 保存会议室
     */
    public void saveToDatabase(ConferenceModel conferenceModel) {
        // The row id returned by the insert is written back into the model.
        long id = DatabaseManager.getInstance().getDatabase().getConferenceDao().insert(conferenceModel).longValue();
        conferenceModel.setId(id);
    }

    private ArrayList<ConferenceModel> loadConferencesFromDb() {
        // The cast assumes queryAll returns an ArrayList.
        ArrayList<ConferenceModel> results = (ArrayList<ConferenceModel>) DatabaseManager.getInstance().getDatabase().getConferenceDao().queryAll();
        if (CollectionUtils.isNotEmpty(results)) {
            for (ConferenceModel conferenceModel : results) {
                conferenceModel.string2List();
            }
        }
        return results;
    }

    public void refreshAllConferences() {
        // removeFirstSdkTask is in finally so the pool is notified even when the refresh throws.
        FutureTask<Object> task = new FutureTask<>(() -> {
            try {
                // Refreshes only the current conference, passing "yes" as the isPassword argument.
                refreshConferenceInfo("yes");
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "updateAllConferenceStatus");
            } finally {
                ThreadPoolManager.getInstance().removeFirstSdkTask();
            }
            return null;
        });

        ThreadPoolManager.getInstance().submitSdkTask(task);
    }

    public void showLatestConference() {
        List<String> confs = fetchConferenceIds();
        // Nothing is posted when the id fetch fails; otherwise the last id in the server list is
        // used.
        if (confs == null) return;
        if (CollectionUtils.isNotEmpty(confs)) {
            String conferenceId = confs.get(confs.size() - 1);
            ConferenceModel conference = getConferenceById(conferenceId);
            // An unstored conference is posted as a minimal model with only its id, the default
            // name, and an ADD tag if the member list is non-empty.
            if (conference == null) {
                conference = new ConferenceModel();
                conference.setConferenceId(conferenceId);
                conference.setName(App.getInstance().getAppContext().getString(R.string.conference_conference));
                addAddMemberTag(conference.getMemberList());
            }
            // Posted as a sticky event so that subscribers registering later still receive it;
            // refreshConferenceInfo removes it.
            EventBus.getDefault().postSticky(new ConferenceHolder(conference));
        }
    }
}
