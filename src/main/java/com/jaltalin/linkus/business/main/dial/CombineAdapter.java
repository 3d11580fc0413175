/*
 * Backs a combined dialer search list by flattening extensions, phone-contact numbers and grouped
 * call logs into one list of SortModel rows, filtering that list by a typed query and handing the
 * matches to a listener. updateDatas rebuilds the flattened list, updateContacts splices directory
 * search results into it, and filterRemote merges rows from a separately built page. All of these
 * share the segment counters, which fix the layout of listItems as extensions, then phone-contact
 * numbers, then search contacts, then call-log groups. A fair lock keeps a rebuild from
 * overlapping a result delivery. The updatingData flag decides whether the next filtering pass
 * rebuilds, and whether it may narrow the previous result instead of rescanning.
 */
package com.jaltalin.linkus.business.main.dial;

import android.app.Activity;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.jaltalin.linkus.business.main.contact.ContactFilterHelper;
import com.jaltalin.linkus.business.main.contact.ContactFilterResult;
import com.jaltalin.linkus.business.main.contact.SectionEntry;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.holder.ContactSearchParams;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.libs.widget.filter.Filter;
import com.jaltalin.linkus.libs.widget.filter.Filterable;
import com.jaltalin.linkus.manager.contacts.ContactsManager;
import com.jaltalin.linkus.model.CallLogModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.MobileContactModel;
import com.jaltalin.linkus.extension.CallLogManager;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.extension.MobileContactCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * getFilter hands out a new ContactFilter on every call, but all filter state lives in this
 * adapter's fields, so every instance sees the same lists and counters.
 */
public class CombineAdapter extends BaseProviderMultiAdapter<SortModel> implements Filterable {
    /**
     * Matches of the last filtering pass, in listItems order with call-log rows at the end; the
     * next narrowing pass reads it and filterRemote inserts into it.
     */
    private ArrayList<SortModel> lastFilterResults = new ArrayList<>();
    /**
     * Flattened source rows: [0, E) extensions, [E, E+M) phone-contact numbers, [E+M, E+M+S)
     * search contacts, then CallLogGroupCount call-log groups, where E, M and S are the counters
     * below; every insert or removal must keep the counters in step.
     */
    private ArrayList<SortModel> listItems = new ArrayList<>();
    /**
     * One row per missed-call group; read only when missedOnly is set.
     */
    private ArrayList<SortModel> missedCallItems = new ArrayList<>();
    private ArrayList<ArrayList<CallLogModel>> callLogGroups = new ArrayList<>();
    private ArrayList<ArrayList<CallLogModel>> missedCallGroups = new ArrayList<>();
    /**
     * Segment sizes for listItems; updateDatas resets them, and every splice and scan uses them as
     * offsets.
     */
    private int CallLogGroupCount = 0;
    private int missedCallGroupCount = 0;
    private int ExtensionItemCount = 0;
    private int MobileContactItemCount = 0;
    /**
     * Rows inserted by updateContacts and filterRemote; updateContacts removes exactly this many
     * before inserting a new batch.
     */
    private int SearchContactCount = 0;
    private boolean missedOnly = false;
    /**
     * Fair lock held while updateDatas rebuilds the lists and while publishResults reads a result,
     * so a delivery does not interleave with a rebuild.
     */
    private Lock lock = new ReentrantLock(true);
    /**
     * Query seen by the previous decision; an empty value forces the next non-empty query to
     * rescan listItems.
     */
    private String lastConstraint = "";
    public OnResultListener listener;
    /**
     * Set when source data or search rows change; performFiltering then rebuilds and
     * canFilterOnLastResult refuses to narrow. Kept in an AtomicBoolean so it can be set and read
     * without taking the lock.
     */
    private AtomicBoolean updatingData = new AtomicBoolean(false);


    /**
     * Registers the row providers; rows reach them by the item type each SortModel carries, which
     * updateDatas sets to 0 for extensions, 1 for phone-contact numbers and 2 for call-log groups.
     */
    public CombineAdapter(Activity activity) {
        addItemProvider((BaseItemProvider) new ExtensionCombineAdapter(0));
        addItemProvider((BaseItemProvider) new MobileCombineAdapter(0));
        addItemProvider((BaseItemProvider) new ContactCombineAdapter(0));
        addItemProvider((BaseItemProvider) new CallLogCombineAdapter(activity, false));
    }

    /**
     * Uses the item type stored in the model rather than deriving it from the position.
     */
    @Override
    protected int getItemType(@NotNull List<? extends SortModel> list, int position) {
        return list.get(position).getItemType();
    }

    /**
     * Replaces only the displayed rows; the filter's source lists are untouched.
     */
    public void setData(ArrayList<SortModel> list) {
        super.setList(list);
    }

    private boolean isUpdatingData() {
        return updatingData.get();
    }

    public boolean isMissedOnly() {
        return missedOnly;
    }

    /**
     * Only marks the data stale; the rebuild waits for the next performFiltering, which runs
     * updateDatas under the lock.
     */
    public void requestUpdate() {
        setUpdatingData(true);
    }

    /**
     * Rebuilds listItems and missedCallItems from the call-log, extension and phone-contact
     * caches. An exception is reported and swallowed, leaving the lists and counters as far as the
     * build got.
     */
    public void updateDatas() {
        Logger.info("CombineAdapter updateDatas");
        try {
            ArrayList<CallLogModel> callLogList = CallLogManager.getInstance().getCallLogList();
            List<ExtensionModel> extensionList = ExtensionManager.getInstance().getExtensionList();
            List<MobileContactModel> contacts = MobileContactCache.getInstance().getContacts();
            listItems.clear();
            missedCallItems.clear();
            callLogGroups.clear();
            // Counters are zeroed so a missing source leaves its segment empty; missedCallGroups
            // keeps old contents when the call log is empty, but with missedCallGroupCount at zero
            // they are never read.
            CallLogGroupCount = 0;
            missedCallGroupCount = 0;
            ExtensionItemCount = 0;
            MobileContactItemCount = 0;
            SearchContactCount = 0;
            if (CollectionUtils.isNotEmpty(callLogList)) {
                // Groups the same call list twice: with the flag false for listItems and with it
                // true for missedCallItems.
                this.callLogGroups = CallLogManager.getInstance().groupCallLogs(callLogList, false);
                this.missedCallGroups = CallLogManager.getInstance().groupCallLogs(callLogList, true);
                this.CallLogGroupCount = this.callLogGroups.size();
                this.missedCallGroupCount = missedCallGroups.size();
            }

            // A fresh list replaces the cleared one; the capacity is only a sizing hint.
            this.listItems = new ArrayList<>(this.CallLogGroupCount);
            if (CollectionUtils.isNotEmpty(extensionList)) {
                for (ExtensionModel extension : extensionList) {
                    String extGroup = extension.getExtGroup();
                    // Under a P-series login an extension with no ext group is skipped entirely,
                    // mobile row included.
                    if (LoginManager.isPSeriesLogin() && TextUtils.isEmpty(extGroup)) {
                        continue;
                    }
                    // One extension can yield two rows sharing name and sort data: its extension
                    // number as type 1000 and its mobile as type 1001. Both use item type 0 and
                    // count toward ExtensionItemCount.
                    if (!TextUtils.isEmpty(extension.getExtension())) {
                        SortModel sortModel = new SortModel();
                        sortModel.setName(extension.getName());
                        sortModel.setPinyinModel(extension.getPinyinModel());
                        sortModel.setSortLetters(extension.getSortLetters());
                        sortModel.setNumber(extension.getExtension());
                        sortModel.setType(1000);
                        sortModel.setItemType(0);
                        sortModel.setObject(extension);
                        this.listItems.add(sortModel);
                        this.ExtensionItemCount++;
                    }

                    if (!TextUtils.isEmpty(extension.getMobile())) {
                        SortModel sortModel = new SortModel();
                        sortModel.setName(extension.getName());
                        sortModel.setPinyinModel(extension.getPinyinModel());
                        sortModel.setSortLetters(extension.getSortLetters());
                        sortModel.setNumber(extension.getMobile());
                        sortModel.setType(1001);
                        sortModel.setItemType(0);
                        sortModel.setObject(extension);
                        this.listItems.add(sortModel);
                        this.ExtensionItemCount++;
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(contacts)) {
                for (MobileContactModel contact : contacts) {
                    // Each non-empty number in the contact's map becomes its own row, typed by its
                    // map key, so a contact with three numbers adds three rows.
                    Map<Integer, String> numberMap = contact.getNumberArray();
                    if (CollectionUtils.isNotEmpty(numberMap)) {
                        for (Map.Entry<Integer, String> entry : numberMap.entrySet()) {
                            String telNum = entry.getValue();
                            int type = entry.getKey();
                            if (!TextUtils.isEmpty(telNum)) {
                                SortModel sortModel = new SortModel();
                                sortModel.setName(contact.getName());
                                sortModel.setPinyinModel(contact.getPinyinModel());
                                sortModel.setSortLetters(contact.getSortLetters());
                                sortModel.setNumber(telNum);
                                sortModel.setType(type);
                                sortModel.setObject(contact);
                                sortModel.setItemType(1);
                                this.listItems.add(sortModel);
                                this.MobileContactItemCount++;
                            }
                        }
                    }
                }
            }
            // One row per group, built from the group's first record, so each group must hold at
            // least one record; the whole group is stored as the row's object.
            if (CallLogGroupCount > 0) {
                for (ArrayList<CallLogModel> callLvView : callLogGroups) {
                    SortModel sortModel = new SortModel();
                    sortModel.setName(callLvView.get(0).getName());
                    sortModel.setPinyinModel(callLvView.get(0).getSortModel().getPinyinModel());
                    sortModel.setSortLetters(callLvView.get(0).getSortModel().getSortLetters());
                    sortModel.setNumber(callLvView.get(0).getNumber());
                    sortModel.setObject(callLvView);
                    sortModel.setItemType(2);
                    this.listItems.add(sortModel);
                }
            }
            // Missed-call rows go to their own list, not listItems, so query matching never sees
            // them.
            if (missedCallGroupCount > 0) {
                for (ArrayList<CallLogModel> callLvView : missedCallGroups) {
                    SortModel sortModel = new SortModel();
                    sortModel.setName(callLvView.get(0).getName());
                    sortModel.setPinyinModel(callLvView.get(0).getSortModel().getPinyinModel());
                    sortModel.setSortLetters(callLvView.get(0).getSortModel().getSortLetters());
                    sortModel.setNumber(callLvView.get(0).getNumber());
                    sortModel.setObject(callLvView);
                    sortModel.setItemType(2);
                    this.missedCallItems.add(sortModel);
                }
            }
        } catch (Exception e) {
            // Reported rather than rethrown, so filtering carries on with whatever was built.
            StoragePaths.reportCrash(e, "CombineAdapter updateDatas");
        } finally {
            Logger.info("CombineAdapter updateDatas end");
        }
    }

    /**
     * Replaces the search-contact segment of listItems with fresh directory results for the
     * entry's label. With the source disabled it returns at once, leaving the old segment and the
     * flag unchanged.
     */
    private void updateContacts(SectionEntry sectionEntry) {
        if (!com.jaltalin.linkus.manager.contacts.ContactsManager.getInstance().isSourceEnabled()) {
            return;
        }

        List<SortModel> container = new ArrayList<>();
        List<SortModel> contacts = null;
        // Drops the previous batch first. With 3 extension rows, 2 number rows and 4 old search
        // rows it clears indexes 5 to 8.
        if (SearchContactCount > 0) {
            listItems.subList(ExtensionItemCount + MobileContactItemCount, ExtensionItemCount + MobileContactItemCount + SearchContactCount).clear();
        }
        SearchContactCount = 0;
        String queryStr = sectionEntry.getLabel();
        if (!TextUtils.isEmpty(queryStr)) {
            // performFiltering has already decremented the position, so 1 means the entry arrived
            // with 2. When the limit is reached, a background thread builds the first page for the
            // same label and posts it on the default EventBus; this method does not wait for it.
            if (sectionEntry.getPosition() == 1 && com.jaltalin.linkus.manager.contacts.ContactsManager.getInstance().isLimitReached()) {
                new Thread(() -> {
                    ContactFilterResult result = com.jaltalin.linkus.manager.contacts.ContactsManager.getInstance().buildPageForQuery(new SectionEntry(0, 1, sectionEntry.getLabel()));
                    EventBus.getDefault().post(new ContactSearchParams(result, sectionEntry.getLabel()));
                }).start();
            }
            // searchAll runs synchronously, and its rows go in at the offset just cleared.
            contacts = com.jaltalin.linkus.manager.contacts.ContactsManager.getInstance().searchAll(queryStr);
        }
        if (CollectionUtils.isNotEmpty(contacts)) {
            container.addAll(contacts);
            SearchContactCount = container.size();
            if (SearchContactCount > 0) {
                listItems.addAll(ExtensionItemCount + MobileContactItemCount, container);
            }
        }
        Logger.info("updateContacts count=%d", SearchContactCount);
        // Setting the flag makes the following canFilterOnLastResult return false, so the new
        // search rows are matched by a full rescan rather than by narrowing the old result.
        setUpdatingData(true);
    }

    private void setUpdatingData(boolean isUpdatingData) {
        this.updatingData.set(isUpdatingData);
    }


    /**
     * Match mode 1 turns on the pinyin fallback in matchItem; match scope 2 makes it pass true to
     * the pinyin matcher.
     */
    @Override
    public Filter getFilter() {
        return new ContactFilter(1, 2);
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    /**
     * Merges a separately built page. Its rows are appended to the search segment of listItems,
     * matched, sorted by match priority and inserted into lastFilterResults before the call-log
     * rows. The result is then rewritten to carry a header-marked copy of the merged list starting
     * at 0; on an exception it is returned as far as it had been changed.
     */
    public ContactFilterResult filterRemote(ContactFilterResult result, String constraint) {
        try {
            List<SortModel> list = result.getList();
            if (CollectionUtils.isNotEmpty(list)) {
                int resultCount = SearchContactCount;
                // Appending after the existing search rows keeps call logs last. With counts 3, 2
                // and 4 the page goes in at index 9 and SearchContactCount grows by its size.
                listItems.addAll(ExtensionItemCount + MobileContactItemCount + SearchContactCount, list);
                SearchContactCount = resultCount + list.size();
                int oldCount = lastFilterResults.size();
                // Matching keeps listItems order, so call-log rows sit at the tail of
                // lastFilterResults; counting them gives the insert point oldCount - callLogCount.
                int callLogCount = 0;
                if (CollectionUtils.isNotEmpty(lastFilterResults)) {
                    for (SortModel model : lastFilterResults) {
                        if (model.getItemType() == 2) {
                            callLogCount++;
                        }
                    }
                }
                // Matching with isFromRemote true adds every remote row, even one whose name and
                // number both miss, while still setting its highlight indexes.
                ArrayList<SortModel> array = new ArrayList<>();
                for (SortModel sortModel : list) {
                    ((ContactFilter) getFilter()).matchItem(array, constraint, sortModel, true);
                }
                List<SortModel> sortModels = ContactFilterHelper.getInstance().sortByMatchPriority(array);
                lastFilterResults.addAll(oldCount - callLogCount, sortModels);
            }
            // The caller gets a copy, so later changes to lastFilterResults do not alter the
            // delivered list; the header flags are set on the shared SortModel objects.
            ArrayList<SortModel> clone = new ArrayList<>(lastFilterResults);
            ((ContactFilter) getFilter()).markSectionHeaders(clone);
            result.setStart(0);
            result.setList(clone);
        } catch (Exception e) {
            Logger.error(e, "CombineFilter filterRemote");
        }
        return result;
    }

    /**
     * Holds only the two mode settings; it reads and writes the adapter's lists, counters,
     * lastConstraint and flag directly.
     */
    class ContactFilter extends Filter {
        private int matchMode;
        private int matchScope;

        ContactFilter(int matchMode, int matchScope) {
            this.matchMode = matchMode;
            this.matchScope = matchScope;
        }

        /**
         * Allows narrowing only when nothing changed, the previous query was non-empty and the new
         * one contains it, e.g. previous ZH and new ZHA. Every call also records the new query and
         * clears the flag, so it must run exactly once per pass.
         */
        boolean canFilterOnLastResult(String constraintStr) {
            boolean result = !isUpdatingData()
                    && !TextUtils.isEmpty(lastConstraint)
                    && constraintStr.contains(lastConstraint);
            Logger.info("CombineAdapter canFilterOnLastResult isUpdateData=%b,lastConstraint=%s,constraintStr=%s", isUpdatingData(), lastConstraint, constraintStr);
            lastConstraint = constraintStr;
            setUpdatingData(false);
            return result;
        }

        @Override
        protected FilterResults performFiltering(Object constraint) {
            long time = System.currentTimeMillis();
            Logger.info("CombineAdapter performFiltering isUpdateData=%b", isUpdatingData());
            if (isUpdatingData()) {
                lock.lock();
                try {
                    updateDatas();
                } finally {
                    lock.unlock();
                }
            }

            SectionEntry sectionEntry = (SectionEntry) constraint;
            String constraintStr = sectionEntry.getLabel();
            int position = sectionEntry.getPosition() - 1;
            sectionEntry.setPosition(position);
            try {
                // A failure here is only logged, so the pass still matches against the rows
                // already present.
                updateContacts(sectionEntry);
            } catch (Exception e) {
                Logger.error(e, "updateContacts");
            }
            FilterResults results = new FilterResults();
            List<SortModel> data = filterByConstraint(constraintStr);
            results.count = data.size();
            results.values = data;
            results.start = position;
            results.end = 0;
            // Kept as a copy for the next narrowing pass and for filterRemote to insert into.
            lastFilterResults = new ArrayList<>(data);
            Logger.debug("CombineAdapter performFiltering end costTime=%d", System.currentTimeMillis() - time);
            Logger.info("CombineAdapter performFiltering end count=%d", data.size());
            return results;
        }

        @Override
        protected void publishResults(Object constraint, FilterResults results) {
            Logger.info("CombineAdapter publishResults");
            ArrayList<SortModel> filterResults = null;
            lock.lock();
            try {
                filterResults = (ArrayList<SortModel>) results.values;
            } catch (NullPointerException e) {
                Logger.info("CombineAdapter publishResults values:" + results);
                e.printStackTrace();
            } finally {
                Logger.info("CombineAdapter publishResults end count=%d", results.count);
                lock.unlock();
            }
            if (listener != null) {
                listener.onFiltered(filterResults, results.start, results.end);
            }
        }

        /**
         * An empty query skips matching and returns the default view: missed-call rows when
         * missedOnly is set, otherwise the call-log segment. It also clears lastConstraint, so the
         * next typed query does a full rescan.
         */
        ArrayList<SortModel> filterByConstraint(String constraintStringStr) {
            ArrayList<SortModel> resultList = new ArrayList<>();
            if (TextUtils.isEmpty(constraintStringStr)) {
                setUpdatingData(false);
                lastConstraint = constraintStringStr;
                if (isMissedOnly()) {
                    if (missedCallGroupCount > 0) {
                        for (int i = 0; i < missedCallGroupCount; i++) {
                            resultList.add(missedCallItems.get(i));
                        }
                    }
                } else {
                    if (CallLogGroupCount > 0) {
                        // This start skips extensions and numbers but not search rows;
                        // updateContacts removes those for an empty label when the source is
                        // enabled. With 3 and 2 such rows and 4 groups it returns indexes 5 to 8.
                        int start = ExtensionItemCount + MobileContactItemCount;
                        int end = start + CallLogGroupCount;
                        for (int i = start; i < end; i++) {
                            resultList.add(listItems.get(i));
                        }
                    }
                }
                return resultList;
            } else {
                try {
                    // Narrowing rescans only the previous matches, while a full pass walks every
                    // segment in order; both keep the extension, number, search, call-log order.
                    if (canFilterOnLastResult(constraintStringStr)) {
                        int count = lastFilterResults.size();
                        Logger.info("不用重新筛选 count=%d", count);
                        for (int i = 0; i < count; i++) {
                            matchItem(resultList, constraintStringStr, lastFilterResults.get(i), false);
                        }
                    } else {
                        Logger.info("重新筛选");
                        int count = ExtensionItemCount + MobileContactItemCount + SearchContactCount + CallLogGroupCount;
                        for (int i = 0; i < count; i++) {
                            matchItem(resultList, constraintStringStr, listItems.get(i), false);
                        }
                    }
                } catch (Exception e) {
                    // The rows matched before the failure are still marked and returned.
                    Logger.error(e, "CombineAdapter filter exception");
                }
                markSectionHeaders(resultList);
                return resultList;
            }

        }

        /**
         * Marks the first and last row of each run of equal item type after clearing old flags.
         * For types 0, 0, 1, 2, 2 the first flags land on rows 0, 2 and 3 and the last flags on
         * rows 1, 2 and 4; a one-row run gets both.
         */
        private void markSectionHeaders(ArrayList<SortModel> list) {
            if (CollectionUtils.isNotEmpty(list)) {
                int lastType = -1;  // 记录前一个元素的类型
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    SortModel current = list.get(i);
                    current.setFirst(false);
                    current.setLast(false);
                    // 标记第一个元素
                    if (lastType != current.getItemType()) {
                        if (i > 0) {
                            list.get(i - 1).setLast(true);
                        }
                        current.setFirst(true);
                        lastType = current.getItemType();
                    }
                    if (i == size - 1) {
                        current.setLast(true);
                    }
                }
            }

        }

        /**
         * Adds the element at most once across this method and matchPinyin. Only the name is
         * upper-cased, so names match only on upper-case constraint letters. If the name misses
         * and the mode is 1, the pinyin model supplies [index, length]. The span is stored as
         * section index to group index, e.g. ANNA with NN gives 1 and 3; a miss stores -1 for
         * both.
         */
        void matchItem(ArrayList<SortModel> resultList, String constraint, SortModel element, boolean isFromRemote) {
            int filterFlag = -1;
            int matchLength = constraint.length();
            String displayName = element.getName().toUpperCase();
            int matchIndex = displayName.indexOf(constraint);
            if (matchIndex == -1 && matchMode == 1) {
                if (element.getPinyinModel() != null) {
                    int[] fullPinyinMatch = element.getPinyinModel().match(constraint, matchScope == 2);
                    matchIndex = fullPinyinMatch[0];
                    matchLength = fullPinyinMatch[1];
                }
            }
            if (matchIndex != -1) {
                filterFlag = 1;
                element.setSectionIndex(matchIndex);
                element.setGroupIndex(matchIndex + matchLength);
                resultList.add(element);
            } else {
                element.setSectionIndex(-1);
                element.setGroupIndex(-1);
            }
            matchPinyin(resultList, constraint, element, filterFlag == 1, isFromRemote);
        }

        /**
         * Looks for the constraint inside the number and stores the span as section and group
         * position, e.g. 8123 with 12 gives 1 and 3; a miss stores -1. It adds the element only if
         * the name pass did not: on a number hit, or unconditionally for a remote row.
         */
        void matchPinyin(ArrayList<SortModel> resultList, String constraint, SortModel element, boolean filterFlag, boolean isFromRemote) {
            int matchLength = constraint.length();
            int matchIndex = element.getNumber().indexOf(constraint);
            if (matchIndex != -1) {
                element.setSectionPosition(matchIndex);
                element.setGroupPosition(matchIndex + matchLength);
                if (!filterFlag) {
                    resultList.add(element);
                }
            } else {
                if (!filterFlag) {
                    if (isFromRemote) {
                        resultList.add(element);
                    }
                }
                element.setSectionPosition(-1);
                element.setGroupPosition(-1);
            }
        }
    }

    /**
     * Receives each pass's result list together with the start and end values that
     * performFiltering put into FilterResults.
     */
    public interface OnResultListener {
        void onFiltered(ArrayList<SortModel> list, int start, int end);
    }

}
