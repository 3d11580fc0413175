/*
 * Keeps an in-memory list of call-log entries built from CDR records held by the native AppSdk
 * layer, and posts EventBus TypeHolder events when that list or the sync state changes. Reads from
 * the SDK (getCdr with a limit of 100) go through buildCallLogList and buildCallLog, which pick
 * the shown number by call direction, resolve a contact or extension name and attach a SortModel.
 * The result is then sorted and swapped into the static callLogs field as a fresh list. Mutations
 * such as delete, clear, status updates and server sync act on the SDK first and then reload that
 * field. Background work runs on ThreadPoolManager call or SDK queues, and each task removes its
 * queue head in a finally block; groupCallLogs then merges adjacent sorted entries into display
 * groups.
 */
package com.jaltalin.linkus.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.dialer.ContactItemBuilder;
import com.jaltalin.linkus.holder.TypeHolder;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.DateTimeUtils;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.util.TextHelper;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.alphalistview.PinyinModel;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.CallLogModel;
import com.jaltalin.linkus.model.CdrModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.ExternalModel;
import com.jaltalin.linkus.model.InCallModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;

public class CallLogManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private volatile static CallLogManager instance;
    /**
     * Replaced wholesale rather than edited in place, so a list reference already handed out keeps
     * its old contents after a reload; being static, it is shared by every caller.
     */
    private static ArrayList<CallLogModel> callLogs = new ArrayList<>();

    /**
     * -1 until the first result, 0 after a successful sync or any list change notification, 1
     * after a failed sync; markAllCdrRead also posts this value as its TypeHolder.
     */
    private static int syncStatus = -1;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static CallLogManager getInstance() {
        if (instance == null) {
            synchronized (CallLogManager.class) {
                if (instance == null) {
                    instance = new CallLogManager();
                }
            }
        }
        return instance;
    }

    public static int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int status) {
        syncStatus = status;
    }

    /**
     * Returns the current list at once; when a logged-in user with a positive client version has
     * an empty list, it also queues a background load. That call therefore returns the old,
     * still-empty list, and the filled list arrives later as a new field value announced by the
     * TypeHolder(0) event.
     */
    public ArrayList<CallLogModel> getCallLogList() {
        if (LoginManager.isLogined() && !CollectionUtils.isNotEmpty(callLogs)
                && VersionCache.getInstance().getClientVersion() > 0) {
            // Same steps as loadCallLogsFromSdk, but run on the call queue.
            FutureTask<Void> queryTask = new FutureTask<>(() -> {
                try {
                    CdrModel[] cdrs = AppSdk.getCdr(100);
                    boolean isNeedUpdate;
                    if (cdrs != null && cdrs.length > 0) {
                        ArrayList<CallLogModel> temp = buildCallLogList(cdrs);
                        Collections.sort(temp);
                        isNeedUpdate = true;
                        callLogs = new ArrayList<>(temp);
                    } else {
                        // With no records, an update is reported only if something was cleared,
                        // e.g. a list of 3 emptied to 0 notifies, while an already empty list does
                        // not.
                        isNeedUpdate = CollectionUtils.isNotEmpty(callLogs);
                        callLogs = new ArrayList<>();
                    }

                    Logger.info("getCallLogList");

                    if (isNeedUpdate) {
                        notifyCallLogChanged();
                    }

                } catch (Exception e) {
                    StoragePaths.reportCrash(e, "getCallLogList");
                } finally {
                    // In finally so the call-queue head is removed whether the load succeeds or
                    // throws.
                    ThreadPoolManager.getInstance().removeFirstCallTask();
                }
                return null;
            });

            ThreadPoolManager.getInstance().submitCallTask(queryTask);
        }

        return callLogs;
    }

    public int getMissedCallCount() {
        return AppSdk.getMissCallCdrCount();
    }

    /**
     * Goes through getCallLogList, so a logged-in empty state also queues a load; the answer
     * reflects the list as it was before that load completes.
     */
    public boolean isCallLogEmpty() {
        ArrayList<CallLogModel> callLogs = getCallLogList();
        return callLogs == null || callLogs.size() == 0;
    }

    /**
     * Re-resolves entries whose name still equals their number, editing the shared models in
     * place, then notifies once.
     */
    public void resolveCallLogNames() {
        FutureTask<Void> task = new FutureTask<>(() -> {
            try {
                ArrayList<CallLogModel> cacheList = getCallLogList();
                if (CollectionUtils.isNotEmpty(cacheList)) {
                    for (int i = 0; i < cacheList.size(); i++) {
                        // A name equal to the number marks an entry still shown by raw number;
                        // only those are looked up again.
                        if (cacheList.get(i).getName().equals(cacheList.get(i).getNumber())) {
                            CallLogModel callLogModell = cacheList.get(i);
                            String number = callLogModell.getNumber();
                            String name = callLogModell.getName();
                            Object obj = AppHelper.findContact(number);
                            String prefix = "";
                            // Keeps a leading <Conference> tag so it survives when the name is
                            // replaced by the looked-up name.
                            if (name.startsWith("<Conference>")) {
                                prefix = "<Conference>";
                            }
                            SortModel sortModel = ContactItemBuilder.buildListItem(obj, number, callLogModell.isCallOut());
                            if (sortModel != null) {
                                name = sortModel.getName();
                            } else {
                                sortModel = new SortModel();
                                sortModel.setSortLetters("#");
                                sortModel.setObject(new ExternalModel(number));
                                sortModel.setPinyinModel(new PinyinModel());
                            }
                            name = prefix + name;
                            callLogModell.setSortModel(sortModel);
                            callLogModell.setName(name);
                        }
                    }
                    // Posted once per run whenever the list is non-empty, even if no entry
                    // changed.
                    notifyCallLogChanged();
                }
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "notifyCallLogList");
            } finally {
                ThreadPoolManager.getInstance().removeFirstCallTask();

            }
            return null;
        });

        ThreadPoolManager.getInstance().submitCallTask(task);
    }

    /**
     * Clears SDK records, then the in-memory list, which also posts the change event.
     */
    public void clearAllCdr() {
        AppSdk.clearCdr();
        clearLocalCallLogs();
    }

    public void markAllCdrRead() {
        AppSdk.readAllCdr();
        // Re-posts the current sync status rather than a fixed value, so listeners refresh without
        // the status changing.
        EventBus.getDefault().post(new TypeHolder(getSyncStatus()));
    }

    /**
     * Start offset 0; the offset only reaches the P-series sync.
     */
    public void syncCdrFromServerDefault() {
        syncCdrFromServer(0);
    }

    /**
     * Returns the id of the first entry whose linkedid matches, as a string, or an empty string
     * when nothing matches or the list is empty. getCallLogList is called for its lazy-load side
     * effect; the loop then reads the field.
     */
    public String getIdByLinkedId(String linkedId) {
        String id = "";
        if (!TextUtils.isEmpty(linkedId) && CollectionUtils.isNotEmpty(getCallLogList())) {
            for (CallLogModel callLogModel : callLogs) {
                if (TextUtils.isEmpty(callLogModel.getLinkedid()))
                    continue;
                if (callLogModel.getLinkedid().equals(linkedId)) {
                    id = "" + callLogModel.getId();
                    break;
                }
            }
        }
        return id;
    }

    /**
     * Reloads and notifies only when the SDK returns 0; any other result leaves the list and
     * status untouched.
     */
    public void deleteAllCdr() {
        int result = AppSdk.deleteAllCdr();
        Logger.info("deleteAllCdr:%d", result);
        if (result == 0) {
            loadCallLogsFromSdk();
            notifyCallLogChanged();
        }
    }

    /**
     * Runs on the SDK queue, not the call queue. The list is reloaded from local SDK storage
     * whether or not the sync succeeded, then one of the success or error events is posted.
     */
    public void syncCdrFromServer(int start) {
        FutureTask<Void> future = new FutureTask<>(() -> {
            try {
                long startTime = System.currentTimeMillis();
                // Without network the sync counts as failed
                int result = 1;
                if (NetworkUtil2.isNetworkAvailable(App.getInstance().getAppContext())) {
                    if (LoginManager.isPSeriesLogin()) {
                        result = AppSdk.syncPSeriesCdrBlock(start);
                    } else {
                        result = AppSdk.syncCdrBlock();
                    }

                }
                // Any nonzero SDK result, e.g. the preset 1 when there is no network, collapses to
                // status 1.
                syncStatus = (result == 0) ? 0 : 1;
                Logger.info("syncCdrFromServer syncResult=%d", syncStatus);
                // Reloading even after a failed sync keeps the locally stored records on screen.
                loadCallLogsFromSdk();

                if (syncStatus == 0) {
                    notifyCallLogChanged();
                } else {
                    notifySyncError();
                }
                // Logs the elapsed sync time in milliseconds.
                Logger.info("获取cdr耗时:%d (ms)", System.currentTimeMillis() - startTime);
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "syncCdrFromServer");
            } finally {
                // Pairs with submitSdkTask below; the SDK queue head is released even when the
                // task throws.
                ThreadPoolManager.getInstance().removeFirstSdkTask();
            }
            return null;
        });

        ThreadPoolManager.getInstance().submitSdkTask(future);
    }

    /**
     * Reads up to 100 records, builds and sorts them, and replaces the field with a new list;
     * returns true when records were found or when a non-empty list was emptied.
     */
    private boolean loadCallLogsFromSdk() {
        CdrModel[] cdrs = AppSdk.getCdr(100);
        boolean changed;
        if (cdrs != null && cdrs.length > 0) {
            ArrayList<CallLogModel> temp = buildCallLogList(cdrs);
            Collections.sort(temp);
            changed = true;
            callLogs = new ArrayList<>(temp);
        } else {
            changed = CollectionUtils.isNotEmpty(callLogs);
            callLogs = new ArrayList<>();
        }
        return changed;
    }

    /**
     * Turns one CDR into a display entry: for outgoing calls ("callout") the callee is the shown
     * number, otherwise the caller. E.g. status callout, caller 1001, callee 2002 shows 2002.
     */
    private CallLogModel buildCallLog(CdrModel cdrModel) {
        String caller = cdrModel.getCaller();
        String callee = cdrModel.getCallee();

        // Separators are stripped before any lookup so contact matching and later comparisons see
        // the bare number; null stays null.
        caller = caller == null ? null : TextHelper.stripSeparators(caller, LoginManager.isMultiCallEnabled());
        callee = callee == null ? null : TextHelper.stripSeparators(callee, LoginManager.isMultiCallEnabled());

        CallLogModel callLogModel = createBaseCallLog(cdrModel);
        boolean isCallout = "callout".equals(cdrModel.getStatus());

        String showNumber = caller;
        if (isCallout) {
            showNumber = callee;
        }

        String name = showNumber;
        SortModel sortModel = null;

        // For P-series logins with a user field, internal calls are matched against extensions and
        // use the extension name; every other case goes through the contact lookup.
        if (LoginManager.isPSeriesLogin() && !TextUtils.isEmpty(cdrModel.getUserField())) {
            if (cdrModel.isInternalCall()) {
                ExtensionModel extension = AppHelper.findExtension(showNumber);
                sortModel = ContactItemBuilder.buildListItem(extension, showNumber, isCallout);
                name = (extension == null) ? showNumber : extension.getName();
            } else {
                Object contact = AppHelper.findContact(showNumber);
                sortModel = ContactItemBuilder.buildListItem(contact, showNumber, isCallout);
                name = AppHelper.resolveDisplayName(showNumber, contact);
            }
        } else {
            Object contact = AppHelper.findContact(showNumber);
            sortModel = ContactItemBuilder.buildListItem(contact, showNumber, isCallout);
            name = AppHelper.resolveDisplayName(showNumber, contact);
        }

        // Placeholder so every entry carries a SortModel with an object; isSameContact and
        // getDisplayNumber dereference it.
        if (sortModel == null) {
            sortModel = new SortModel();
            sortModel.setSortLetters("#");
            sortModel.setObject(new ExternalModel(showNumber));
            sortModel.setPinyinModel(new PinyinModel());
        }

        callLogModel.setSortModel(sortModel);

        // Conference calls get the tag appended; the same field sets cdrType in createBaseCallLog,
        // which grouping compares.
        if (Objects.equals("Conference", cdrModel.getConference())) {
            name = name + "<Conference>";
        }

        callLogModel.setNumber(showNumber);
        callLogModel.setName(name);
        callLogModel.setCallOut(isCallout);
        return callLogModel;
    }

    /**
     * Copies the fields that do not depend on call direction; the start time is formatted as a
     * seconds timestamp.
     */
    private CallLogModel createBaseCallLog(CdrModel cdrModel) {
        CallLogModel cdr = new CallLogModel();
        cdr.setId(cdrModel.getId());
        long startTime = cdrModel.getStartTime();
        cdr.setStartTime(startTime);
        String datetime = DateTimeUtils.formatTimestampSeconds(startTime);
        cdr.setDatetimeStr(datetime);

        cdr.setDurationStr(cdrModel.getBillableseconds());
        cdr.setStatusStr(cdrModel.getStatus());

        cdr.setLinkedid(cdrModel.getLinkedid());

        if (Objects.equals("Conference", cdrModel.getConference())) {
            cdr.setCdrType("conference");
        } else {
            cdr.setCdrType("p2p");
        }

        return cdr;
    }

    /**
     * Adds or replaces one entry by id without reloading from the SDK: it copies the list, drops
     * the first entry with the same id, appends the new one, re-sorts and swaps the copy in. Does
     * nothing when no own extension is cached, matching buildCallLogList's guard.
     */
    public void insertOrReplaceCdr(CdrModel result) {
        ExtensionModel myExtension = ExtensionCache.getMyExtension();
        if (result == null || myExtension == null) {
            return;
        }

        CallLogModel data = buildCallLog(result);
        Logger.info("insertOrReplaceCdr:" + data.toString());

        // Works on a copy so a reader holding the old list never sees it change mid-iteration.
        ArrayList<CallLogModel> updated = new ArrayList<>(callLogs);
        if (CollectionUtils.isNotEmpty(updated)) {
            ListIterator<CallLogModel> iterator = updated.listIterator();
            while (iterator.hasNext()) {
                if (iterator.next().getId() == data.getId()) {
                    iterator.remove();
                    break;
                }
            }
        } else {
            updated = new ArrayList<>();
        }

        updated.add(data);
        Collections.sort(updated);
        callLogs = updated;
        notifyCallLogChanged();
    }

    /**
     * Decides whether two entries are the same party. Two ExtensionModel objects must share an
     * extension; then both outgoing need the shown numbers to be both, or both not, that
     * extension's caller id; both incoming match; mixed directions match unless the caller id
     * changed, in which case the outgoing entry's number must be that caller id.
     */
    private boolean isSameContact(CallLogModel currentCallMode, CallLogModel nextCallModel) {
        boolean isSame;

        final String currentNumber = currentCallMode.getNumber();
        final String nextNumber = nextCallModel.getNumber();

        Object currentObject = currentCallMode.getSortModel().getObject();
        Object nextObject = nextCallModel.getSortModel().getObject();
        if (currentObject instanceof ExtensionModel && nextObject instanceof ExtensionModel) {
            ExtensionModel currentExtensionModel = (ExtensionModel) currentObject;
            ExtensionModel nextExtensionModel = (ExtensionModel) nextObject;
            if (Objects.equals(currentExtensionModel.getExtension(), nextExtensionModel.getExtension())) {
                if (currentCallMode.isCallOut() && nextCallModel.isCallOut()) {
                    isSame = ((currentExtensionModel.isCallerId(currentNumber) && currentExtensionModel.isCallerId(nextNumber))
                            || (!currentExtensionModel.isCallerId(currentNumber) && !currentExtensionModel.isCallerId(nextNumber)));
                } else if (!currentCallMode.isCallOut() && !nextCallModel.isCallOut()) {
                    isSame = true;
                } else if (currentCallMode.isCallOut() && !nextCallModel.isCallOut()) {
                    if (currentExtensionModel.callerIdChange()) {
                        isSame = currentExtensionModel.isCallerId(currentNumber);
                    } else {
                        isSame = true;
                    }
                } else {
                    if (currentExtensionModel.callerIdChange()) {
                        isSame = currentExtensionModel.isCallerId(nextNumber);
                    } else {
                        isSame = true;
                    }
                }
            } else {
                isSame = false;
            }
        } else {
            // Other objects, such as contacts and ExternalModel placeholders, are compared by JSON
            // form, so two placeholders for the same number match.
            isSame = Objects.equals(JSON.toJSONString(currentObject), JSON.toJSONString(nextObject));
        }
        return isSame;
    }

    /**
     * ids is passed to the SDK unchanged; the list reloads only on result 0.
     */
    public void deleteCdrByIds(String ids) {
        Logger.info("deleteByIds:%s", ids);
        int result = AppSdk.deleteCdr(ids);
        if (result == 0) {
            loadCallLogsFromSdk();
            notifyCallLogChanged();
        }
    }

    /**
     * Without a cached own extension it returns an empty list even for non-empty input, and
     * callers then install that empty list as current.
     */
    private ArrayList<CallLogModel> buildCallLogList(CdrModel[] cdrList) {
        Logger.debug("createCallLogList currentThread:%s", Thread.currentThread().toString());
        ArrayList<CallLogModel> callLogList = new ArrayList<>();
        ExtensionModel myExtension = ExtensionCache.getMyExtension();
        if (null == cdrList || cdrList.length == 0 || null == myExtension) {
            return callLogList;
        }

        callLogList = new ArrayList<>(cdrList.length);
        for (CdrModel cdrModel : cdrList) {
            CallLogModel callLogModel = buildCallLog(cdrModel);
            callLogList.add(callLogModel);
        }

        Logger.debug("createCallLogList end");

        return callLogList;
    }

    /**
     * True when both or neither are "noanswer", so unanswered calls never group with answered
     * ones.
     */
    private boolean isSameStatusGroup(CallLogModel currentCallMode, CallLogModel nextCallModel) {
        boolean isSameStatusStatus = "noanswer".equals(currentCallMode.getStatusStr()) && "noanswer".equals(nextCallModel.getStatusStr())
                || ("noanswer".equals(currentCallMode.getStatusStr()) == "noanswer".equals(nextCallModel.getStatusStr()));
        return isSameStatusStatus;
    }

    private boolean isSameCdrType(CallLogModel currentCallMode, CallLogModel nextCallModel) {
        return Objects.equals(currentCallMode.getCdrType(), nextCallModel.getCdrType());
    }

    /**
     * Sets status noanswer with read flag yes for the given linked id, then reloads and notifies
     * without checking the SDK result.
     */
    public void markNoAnswerByLinkedId(String linkId) {
        AppSdk.updateCdrStatusByLinkedId(linkId, "noanswer", "yes");
        loadCallLogsFromSdk();
        notifyCallLogChanged();
    }

    /**
     * Empties only the in-memory list; SDK records stay, so a later reload brings them back.
     */
    public synchronized void clearLocalCallLogs() {
        callLogs = new ArrayList<>();
        notifyCallLogChanged();
    }

    /**
     * Sorts a copy, so the caller's list keeps its order. With onlyMissed, non-missed entries are
     * skipped before grouping, so missed calls separated by answered ones can join one group.
     */
    public ArrayList<ArrayList<CallLogModel>> groupCallLogs(List<CallLogModel> source, boolean onlyMissed) {
        ArrayList<ArrayList<CallLogModel>> logGroups = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(source)) {
            List<CallLogModel> copy = new ArrayList<>(source);
            Collections.sort(copy);
            for (CallLogModel log : copy) {
                if (onlyMissed) {
                    if (log.isMissed()) {
                        addToGroup(logGroups, log);
                    }
                } else {
                    addToGroup(logGroups, log);
                }
            }
        }
        return logGroups;
    }

    /**
     * Compares only with the first entry of the last group, so groups are runs of consecutive
     * matching entries. E.g. A, A, B, A gives [A, A], [B], [A].
     */
    private void addToGroup(ArrayList<ArrayList<CallLogModel>> groups, CallLogModel current) {
        if (CollectionUtils.isNotEmpty(groups)) {
            int lastGroupIndex = groups.size() - 1;
            ArrayList<CallLogModel> lastGroup = groups.get(lastGroupIndex);
            CallLogModel lastInGroup = lastGroup.get(0);
            if (isSameContact(current, lastInGroup)
                    && isSameStatusGroup(current, lastInGroup)
                    && isSameCdrType(current, lastInGroup)) {
                groups.get(lastGroupIndex).add(current);
            } else {
                ArrayList<CallLogModel> newGroup = new ArrayList<>();
                newGroup.add(current);
                groups.add(newGroup);
            }
        } else {
            ArrayList<CallLogModel> newGroup = new ArrayList<>();
            newGroup.add(current);
            groups.add(newGroup);
        }
    }

    /**
     * Skips entries without a cdr id. Bill time is whole seconds since the call start, e.g. a
     * start 65,400 ms ago gives 65; it stays 0 when the start time is unset and is forced to 0
     * when a new caller id is present.
     */
    public void updateCdrStatus(InCallModel inCallModel, String status, String readFlag) {
        if (TextUtils.isEmpty(inCallModel.getCdrId())) {
            return;
        }

        long billTime = 0;
        if (inCallModel.getStartTime() > 0) {
            billTime = (System.currentTimeMillis() - inCallModel.getStartTime()) / 1000;
        }

        if (inCallModel.getNewCallerId() != null) {
            billTime = 0;
        }

        String linkedId = "";
        if (!TextUtils.isEmpty(inCallModel.getLinkedId())) {
            linkedId = inCallModel.getLinkedId();
        }

        Logger.info("updateCdr:linkedId==%s,isRead=%s billTime=%d", linkedId, readFlag, billTime);
        // Bill time is sent as a decimal string, and the linked id as an empty string when
        // unknown.
        int result = AppSdk.updateCdrStatus(inCallModel.getCdrId(), readFlag, status, "" + billTime, linkedId);
        if (result == 0) {
            loadCallLogsFromSdk();
            notifyCallLogChanged();
        }
    }

    /**
     * Every list change resets the sync status to 0, so a previous sync error is cleared by any
     * later reload or edit.
     */
    private void notifyCallLogChanged() {
        setSyncStatus(0);

        EventBus.getDefault().post(new TypeHolder(0));
    }

    private void notifySyncError() {
        setSyncStatus(1);

        EventBus.getDefault().post(new TypeHolder(1));
    }

    /**
     * For extension entries whose caller id changed, the extension's caller id replaces the stored
     * number; other entries show the stored number.
     */
    public String getDisplayNumber(CallLogModel callLogModel) {
        String number = callLogModel.getNumber();
        Object data = callLogModel.getSortModel().getObject();
        if (data instanceof ExtensionModel) {
            ExtensionModel extensionModel = (ExtensionModel) data;
            if (extensionModel.callerIdChange()) {
                number = extensionModel.getCallerid();
            }
        }
        return number;
    }

}
