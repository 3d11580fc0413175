/*
 * Searches a combined list of extensions, mobile contacts, contacts from ContactsManager and
 * conferences, and hands the matches to a listener. initData builds allSortModels in the order
 * extensions, mobile contacts, conferences, and updateContacts replaces the contacts block at
 * offset extensionCount + mobileCount, so those counters must agree with the list.
 * doSearchOperation goes through queryWithHandler, which waits 500 ms before filtering, into
 * SearchFilter.performFiltering, which filters through ContactFilterHelper; publishResults then
 * passes a ContactFilterResult to the FilterListener. Further contact pages are fetched on new
 * threads and posted on EventBus, and filterRemote merges such a page into the source list and the
 * last matches.
 */
package com.jaltalin.linkus.business.main.contact;

import android.os.Handler;
import android.text.TextUtils;

import com.jaltalin.linkus.App;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.extension.ConferenceManager;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.extension.MobileContactCache;
import com.jaltalin.linkus.holder.ContactSearchParams;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.libs.widget.filter.Filter;
import com.jaltalin.linkus.libs.widget.filter.Filterable;
import com.jaltalin.linkus.manager.contacts.ContactsManager;
import com.jaltalin.linkus.model.ConferenceModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.MobileContactModel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 搜索联系人presenter
 */

public class ContactSearchPresenter implements Filterable {

    /**
     * Receives each published result; when null, results are dropped.
     */
    public FilterListener listener;

    protected ArrayList<SortModel> allSortModels = new ArrayList<>();//搜索的所有列表
    /**
     * Matches of the last filter pass before duplicate removal; narrowing searches start from it
     * and filterRemote inserts remote matches into it.
     */
    protected ArrayList<SortModel> lastFilterList = new ArrayList<>();
    /**
     * extensionCount and mobileCount are the sizes of the first two blocks of allSortModels; their
     * sum is the start of the contacts block, whose size is contactsCount.
     */
    protected int extensionCount;
    protected int mobileCount;
    protected int contactsCount;
    /**
     * When false, performFiltering skips updateContacts, so no contacts are searched.
     */
    protected boolean filterContactsModel = true;
    protected int searchFunctionType = 0; // 0 全部|1 联系人|2 企业目录
    /**
     * Next page to request from ContactsManager; reset to 1 by doSearchOperation and advanced by
     * the paging threads after a successful, non-final page.
     */
    protected int currPage = 1;
    /**
     * Current search text; paging threads compare it with the label they fetched for and leave
     * currPage alone if it has changed.
     */
    protected String keyword = "";

    private String lastConstraint = "";//上次搜索字段
    /**
     * True when the source list is stale: the next filter pass rebuilds it through initData and
     * does not narrow on the last result.
     */
    private AtomicBoolean isUpdateData = new AtomicBoolean(false);
    /**
     * Most recent pending delayed query, cancelled when a newer query arrives.
     */
    private DelayQueryTask delayQueryTask;
    /**
     * Built without a Looper argument, so delayed queries run on the Looper of the thread that
     * creates the presenter.
     */
    private Handler handler = new Handler();
    /**
     * Fair lock held around initData in performFiltering and around the listener call in
     * publishResults, so a rebuild and a delivery do not overlap.
     */
    protected Lock lock = new ReentrantLock(true);
    private boolean isSplit = true;
    private boolean isDelaySearch = true; // 延时搜索

    public ContactSearchPresenter() {
        contactsCount = 0;
    }

    /**
     * 根据不同的列表类型搜索本地数据库联系人列表
     *
     * @param searchKey 搜索内容
     */
    private List<SortModel> searchContactsFromDB(String searchKey) {
        // Mode 0 searches number fields and mode 1 name fields. Mode 2 uses the phone book with
        // permission and the phone book enabled, number fields with permission but no phone book,
        // and display fields without permission. Any other mode returns null.
        return searchFunctionType == 0 ? ContactsManager.getInstance().searchNumberFields(searchKey) : (searchFunctionType == 1 ? ContactsManager.getInstance().searchNameFields(searchKey) : (searchFunctionType == 2 ? (ContactsManager.getInstance().hasCurrentPermission() ? (LoginManager.isPhoneBookEnabled() ? ContactsManager.getInstance().searchPhoneBook(searchKey) : ContactsManager.getInstance().searchNumberFields(searchKey)) : ContactsManager.getInstance().searchDisplayFields(searchKey)) : null));
    }


    private void updateContacts(SectionEntry query) {
        // With contacts disabled, the previous contacts block stays in place and the stale flag is
        // not set.
        if (!ContactsManager.getInstance().isSourceEnabled()) {
            return;
        }

        List<SortModel> resultSortModels = new ArrayList<>();
        List<SortModel> localSortModels = null;

        String constraintPre = query.getLabel();

        // Removes the previous contacts block. Example: 3 extension entries, 2 mobile entries and
        // 4 contacts clear indices 5 to 8.
        if (contactsCount > 0) {
            allSortModels.subList(extensionCount + mobileCount, extensionCount + mobileCount + contactsCount).clear();
        }
        contactsCount = 0;
        if (!TextUtils.isEmpty(constraintPre)) {
            // The position was already decremented by performFiltering, so 1 here means
            // doSearchOperation got page 2. In that case, when isLimitReached() is true, the first
            // remote page is fetched on a new thread and posted on EventBus.
            if (query.getPosition() == 1 && ContactsManager.getInstance().isLimitReached()) {
                new Thread(() -> {
                    ContactFilterResult result = ContactsManager.getInstance().buildContactsPage(new SectionEntry(0, query.getCount(), query.getLabel()), isSplit(), searchFunctionType == 2);
                    synchronized (ContactSearchPresenter.this) {
                        // currPage advances only if the page loaded with code 0, more pages remain
                        // and the keyword is unchanged; the monitor keeps this from interleaving
                        // with the reset in doSearchOperation.
                        if (result.getCode() == 0 && !result.isLastPage() && TextUtils.equals(keyword, query.getLabel())) {
                            currPage++;
                        }
                    }
                    EventBus.getDefault().post(new ContactSearchParams(result, query.getLabel()));
                }).start();
            }
            // The local search gets the label as typed, not the upper-cased copy used for
            // filtering.
            localSortModels = searchContactsFromDB(constraintPre);
        }
        if (CollectionUtils.isNotEmpty(localSortModels)) {
            resultSortModels.addAll(localSortModels);
        }
        if (CollectionUtils.isNotEmpty(resultSortModels)) {
            contactsCount = resultSortModels.size();
            if (contactsCount > 0) {
                // Inserting at the end of the mobile block keeps contacts right after it and ahead
                // of any conferences.
                allSortModels.addAll(extensionCount + mobileCount, resultSortModels);
            }
        }
        Logger.info("updateContacts count=%d", contactsCount);
        // Marking the source stale here makes the canFilterOnLastResult call later in the same
        // pass return false and makes the next pass rebuild the source.
        setUpdateData(true);
    }

    public void doSearchOperation(String keyword, int page) {
        // Resets paging and stores the keyword under the monitor shared with the paging threads.
        // An empty keyword always uses page 1; otherwise page becomes the query position, which
        // performFiltering decrements.
        synchronized (this) {
            currPage = 1;
            this.keyword = keyword;
        }
        if (TextUtils.isEmpty(keyword)) {
            queryWithHandler(new SectionEntry(1, currPage, keyword));
        } else {
            queryWithHandler(new SectionEntry(page, currPage, keyword));
        }
    }

    /**
     * Merges one remote page of contacts into the search state. The page is inserted at the start
     * of the contacts block, and each entry is filtered with filterDuplicate true, so every entry
     * with a number is kept even without a match. The new matches go into lastFilterList just
     * ahead of its trailing conference entries.
     */
    public ContactFilterResult filterRemote(ContactFilterResult result, String queryStr) {
        ArrayList filterList = null;
        try {
            ArrayList<SortModel> filterList1 = new ArrayList<>();
            List<SortModel> list = result.getList();
            if (CollectionUtils.isNotEmpty(list)) {
                contactsCount += list.size();
                allSortModels.addAll(extensionCount + mobileCount, list);
                for (int i = 0, size = list.size(); i < size; i++) {
                    SortModel item = list.get(i);
                    ContactFilterHelper.getInstance().filterItem(filterList1, queryStr, item, searchFunctionType != 1, true);
                }

                ArrayList<SortModel> conferenceSortModels = getFilterResultByType(lastFilterList, 6);
                // Example: 10 last matches of which the final 2 have item type 6 give pos 8.
                int pos = lastFilterList.size() - conferenceSortModels.size();
                lastFilterList.addAll(pos, filterList1);
            }
        } catch (Exception e) {
            Logger.error(e, "AllContactSearchPresent filterRemote");
        } finally {
            // Because the result is built and returned in finally, it always comes back with code
            // 0 and the last known matches, even when the merge threw.
            filterList = new ArrayList<>(lastFilterList);
            // Mode 1 orders each contact's entries by match kind; other modes remove duplicate
            // entries per contact. Both then get group boundaries.
            if (searchFunctionType == 1) {
                filterList = (ArrayList) ContactFilterHelper.getInstance().sortByMatchPriority(filterList);
            } else {
                ContactFilterHelper.getInstance().removeDuplicateEntries(filterList);
            }
            ContactFilterHelper.getInstance().markGroupBoundaries(filterList);
            result.setCode(0);
            result.setList(filterList);
            return result;
        }
    }


    public ArrayList<SortModel> getAllSortModels() {
        return allSortModels;
    }

    @Override
    public Filter getFilter() {
        // Each call creates a new SearchFilter, and all of them share this presenter's state.
        return new SearchFilter();
    }

    public ArrayList<SortModel> getFilterResultByType(ArrayList<SortModel> models, int type) {
        ArrayList<SortModel> values = new ArrayList<>();
        for (SortModel sortModel : models) {
            if (sortModel.getItemType() == type) {
                values.add(sortModel);
            }
        }

        return values;
    }

    public int getSearchFunctionType() {
        return searchFunctionType;
    }

    /**
     * Rebuilds allSortModels from the extension, mobile-contact and conference sources and resets
     * all three counters; contacts are added later by updateContacts.
     */
    public void initData() {
        extensionCount = 0;
        mobileCount = 0;
        contactsCount = 0;
        allSortModels = new ArrayList<>();
        List<ExtensionModel> mvpExtensionList = ExtensionManager.getInstance().getExtensionList();
        List<MobileContactModel> mobileContactsWith = MobileContactCache.getInstance().getContacts();
        List<ConferenceModel> conferenceModels = ConferenceManager.getInstance().loadConferences(App.getInstance().getAppContext());

        SortModel sortModel;
        if (CollectionUtils.isNotEmpty(mvpExtensionList)) {
            for (ExtensionModel extension : mvpExtensionList) {
                String extension_group = extension.getExtGroup();
                // Under a P-series login, extensions without a group are left out completely.
                if (LoginManager.isPSeriesLogin() && TextUtils.isEmpty(extension_group)) {
                    continue;
                }
                if (!TextUtils.isEmpty(extension.getExtension())) {
                    // Each extension yields up to three entries sharing the extension object:
                    // number (type 1000), mobile (1001) and email (1002), all of item type 0 and
                    // all counted in extensionCount. Example: two extensions with a number and an
                    // email each give extensionCount 4.
                    sortModel = new SortModel();
                    sortModel.setName(extension.getName());
                    sortModel.setPinyinModel(extension.getPinyinModel());
                    sortModel.setSortLetters(extension.getSortLetters());
                    sortModel.setNumber(extension.getExtension());
                    sortModel.setType(1000);
                    sortModel.setItemType(0);
                    sortModel.setObject(extension);
                    allSortModels.add(sortModel);
                    extensionCount++;
                }

                if (!TextUtils.isEmpty(extension.getMobile())) {
                    sortModel = new SortModel();
                    sortModel.setName(extension.getName());
                    sortModel.setPinyinModel(extension.getPinyinModel());
                    sortModel.setSortLetters(extension.getSortLetters());
                    sortModel.setNumber(extension.getMobile());
                    sortModel.setType(1001);
                    sortModel.setItemType(0);
                    sortModel.setObject(extension);
                    allSortModels.add(sortModel);
                    extensionCount++;
                }

                if (!TextUtils.isEmpty(extension.getEmail())) {
                    sortModel = new SortModel();
                    sortModel.setName(extension.getName());
                    sortModel.setPinyinModel(extension.getPinyinModel());
                    sortModel.setSortLetters(extension.getSortLetters());
                    sortModel.setNumber(extension.getEmail());
                    sortModel.setType(1002);
                    sortModel.setItemType(0);
                    sortModel.setObject(extension);
                    allSortModels.add(sortModel);
                    extensionCount++;
                }
            }
        }

        if (CollectionUtils.isNotEmpty(mobileContactsWith)) {
            for (MobileContactModel contactModel : mobileContactsWith) {
                // One entry per non-empty number, with the map key as the entry type and item type
                // 1.
                Map<Integer, String> numberArray = contactModel.getNumberArray();
                if (CollectionUtils.isNotEmpty(numberArray)) {
                    for (Map.Entry<Integer, String> stringEntry : numberArray.entrySet()) {
                        String number = stringEntry.getValue();
                        int type = stringEntry.getKey();
                        if (!TextUtils.isEmpty(number)) {
                            sortModel = new SortModel();
                            sortModel.setName(contactModel.getName());
                            sortModel.setPinyinModel(contactModel.getPinyinModel());
                            sortModel.setSortLetters(contactModel.getSortLetters());
                            sortModel.setNumber(number);
                            sortModel.setType(type);
                            sortModel.setItemType(1);
                            sortModel.setObject(contactModel);
                            allSortModels.add(sortModel);
                            mobileCount++;
                        }
                    }
                }
            }
        }

        // Conferences are added only in mode 0, last, in no counter and without a number, so they
        // match only by name or pinyin.
        if (CollectionUtils.isNotEmpty(conferenceModels)
                && searchFunctionType == 0) {
            for (ConferenceModel conferenceModel : conferenceModels) {
                sortModel = new SortModel();
                sortModel.setName(conferenceModel.getName());
                sortModel.setPinyinModel(conferenceModel.getPinyinModel());
                sortModel.setSortLetters(conferenceModel.getSortLetters());
                sortModel.setItemType(6);
                sortModel.setObject(conferenceModel);
                allSortModels.add(sortModel);
            }
        }
    }

    public boolean isSplit() {
        return isSplit;
    }

    public boolean isUpdateData() {
        return isUpdateData.get();
    }

    public void loadMore() {
        // Fetches page currPage for the current keyword on a new thread, advances currPage under
        // the same checks as updateContacts, and posts the page with the keyword it was fetched
        // for.
        new Thread(() -> {
            Logger.info("loadMore currPage=%d,keyword=%s", currPage, keyword);
            SectionEntry query = new SectionEntry(0, currPage, keyword);
            ContactFilterResult result = ContactsManager.getInstance().buildContactsPage(query, isSplit(), searchFunctionType == 2);
            synchronized (ContactSearchPresenter.this) {
                if (result.getCode() == 0 && !result.isLastPage() && TextUtils.equals(keyword, query.getLabel())) {
                    currPage++;
                }
            }
            EventBus.getDefault().post(new ContactSearchParams(result, query.getLabel()));
        }).start();
    }

    public void notifyData() {
        setUpdateData(true);
    }

    protected void queryWithHandler(SectionEntry query) {
        // With delay on, each call cancels the pending task and clears everything queued on the
        // handler, then schedules the new query after 500 ms. Typing a, ab and abc less than 500
        // ms apart runs only abc. Without delay the filter runs at once.
        if (isDelaySearch){
            if (delayQueryTask != null) {
                delayQueryTask.cancel();
                handler.removeCallbacksAndMessages(null);
            }
            delayQueryTask = new DelayQueryTask(query);
            handler.postDelayed(delayQueryTask, 500L);
        } else {
            getFilter().filter(query);
        }
    }

    public void setDelaySearch(boolean delaySearch) {
        isDelaySearch = delaySearch;
    }

    public void setOnFilterCompleteListener(FilterListener listener) {
        this.listener = listener;
    }

    public void setSplit(boolean split) {
        isSplit = split;
    }

    public void setUpdateData(boolean updateData) {
        isUpdateData.set(updateData);
    }

    class SearchFilter extends Filter {

        /**
         * 是否能在上一次搜索结果结果上进行再次搜索
         */
        boolean canFilterOnLastResult(String constraintStr) {
            // 当新增了新的联系人后，需要基于最新的源列表重新搜索
            boolean result = !isUpdateData() && !TextUtils.isEmpty(lastConstraint) && constraintStr.contains(lastConstraint);
            // Narrowing is allowed only if the source is not stale, a previous query exists and
            // the new one contains it, such as AB after A. The lines below record the new query
            // and clear the stale flag whatever the result, so this is called once per pass.
            Logger.info("SearchFilter canFilterOnLastResult lastConstraint=%s,constraintStr=%s", lastConstraint, constraintStr);
            lastConstraint = constraintStr;
            setUpdateData(false);
            return result;
        }

        @Override
        protected FilterResults performFiltering(Object constraint) {
            Logger.info("SearchFilter performFiltering");
            // Rebuilds a stale source first, under the lock, so publishResults cannot deliver
            // while allSortModels is being replaced.
            if (isUpdateData()) {
                lock.lock();
                try {
                    initData();
                } finally {
                    lock.unlock();
                }
            }
            SectionEntry query = (SectionEntry) constraint;
            String constraintStr = query.getLabel();
            Logger.info("SearchFilter performFiltering constraintStr=%s,tryCount=%d", constraintStr, query.getPosition());
            constraintStr = constraintStr.toUpperCase(Locale.getDefault());
            // The position drops by one per pass and is written back, so updateContacts sees the
            // new value. Example: page 2 gives tryCount 1.
            int tryCount = query.getPosition() - 1;
            query.setPosition(tryCount);
            try {
                if (filterContactsModel) {
                    updateContacts(query);
                }
            } catch (Exception e) {
                Logger.error(e, "SearchFilter updateContacts");
            }
            FilterResults results = new FilterResults();
            // We need to loop through all items to add them to the section items
            ArrayList<SortModel> filterList = new ArrayList<>();

            // An empty query returns an empty list and clears lastConstraint, so the next query
            // cannot narrow.
            if (!TextUtils.isEmpty(constraintStr)) {
                try {
                    if (canFilterOnLastResult(constraintStr)) {
                        Logger.info("不用重新筛选");
                        // 在上一次的搜索结果上进行筛选
                        for (int i = 0, size = lastFilterList.size(); i < size; i++) {
                            SortModel item = lastFilterList.get(i);
                            ContactFilterHelper.getInstance().filterItem(filterList, constraintStr, item, searchFunctionType != 1, false);
                        }
                    } else {
                        Logger.info("重新筛选");
                        // 根据源数据重新筛选
                        for (int i = 0, size = allSortModels.size(); i < size; i++) {
                            SortModel item = allSortModels.get(i);
                            ContactFilterHelper.getInstance().filterItem(filterList, constraintStr, item, searchFunctionType != 1, false);
                        }
                    }
                } catch (Exception e) {
                    Logger.error(e, "SearchFilter filter exception");
                }
                // Saved before duplicate removal, so later narrowing and filterRemote see every
                // matched entry.
                lastFilterList = new ArrayList<>(filterList);
                // 排查出重复联系人
                if (searchFunctionType != 1) {
                    ContactFilterHelper.getInstance().removeDuplicateEntries(filterList);
                }
                ContactFilterHelper.getInstance().markGroupBoundaries(filterList);
            } else {
                setUpdateData(false);
                lastConstraint = constraintStr;
            }
            results.count = filterList.size();
            results.values = filterList;
            results.end = 0;
            results.start = tryCount;
            // hasResults is false only when tryCount is 1, the case in which updateContacts may
            // start a remote fetch.
            results.hasResults = tryCount == 1 ? false : true;
            Logger.info("SearchFilter performFiltering end");
            return results;
        }

        @Override
        protected void publishResults(Object constraint, FilterResults results) {
            Logger.info("SearchFilter publishResults");
            // Delivers under the same lock as the rebuild; listener errors are logged and the lock
            // is released in every case.
            lock.lock();

            try {
                ArrayList<SortModel> filterList = (ArrayList) results.values;
                ContactFilterResult contactFilterResult = new ContactFilterResult(filterList, results.start, results.end, results.hasResults);

                Logger.debug("SearchFilter publishResults filterList:%d", filterList.size());
                if (listener != null) {
                    listener.filterComplete(contactFilterResult);
                }
            } catch (Exception e) {
                Logger.error(e, "AllContactSearchPresent SearchFilter publishResults");
            } finally {
                lock.unlock();
                Logger.info("AllContactSearchPresent SearchFilter publishResults end");
            }

        }
    }

    /**
     * Delayed query whose run does nothing once cancel has been called, in addition to its handler
     * callbacks being removed.
     */
    private class DelayQueryTask implements Runnable {
        private boolean cancelled = false;

        SectionEntry query;

        public DelayQueryTask(SectionEntry query) {
            this.query = query;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            ContactSearchPresenter.this.getFilter().filter(query);
        }
    }

}
