/*
 * Builds and filters the list used to pick conference participants. initData lays out one flat
 * allSortModels list in four consecutive blocks: selected external items, extension numbers, phone
 * contacts, and contact-source search results. conferenceCount, extensionCount, mobileCount and
 * contactsCount mark where each block ends, so every insert or clear must also update its count.
 * doSearchOperation and searchExternalNumber hand a SectionEntry to the inherited
 * queryWithHandler. ContactSearchFilter, returned by getFilter, takes SectionEntry constraints,
 * rebuilds data when flagged, refreshes the contacts block through updateContacts, filters the
 * blocks and passes the result to the listener. filterRemote merges remote pages that arrive
 * later.
 */
package com.jaltalin.linkus.business.main.conference;

import android.text.TextUtils;

import com.jaltalin.linkus.business.conference.SelectedMemberManager;
import com.jaltalin.linkus.business.main.contact.ContactFilterHelper;
import com.jaltalin.linkus.business.main.contact.ContactFilterResult;
import com.jaltalin.linkus.business.main.contact.ContactSearchPresenter;
import com.jaltalin.linkus.business.main.contact.SectionEntry;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.extension.MobileContactCache;
import com.jaltalin.linkus.holder.ContactSearchParams;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.libs.widget.filter.Filter;
import com.jaltalin.linkus.manager.contacts.ContactsManager;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.ExternalModel;
import com.jaltalin.linkus.model.MobileContactModel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.FutureTask;

public class ConferenceContactSearch extends ContactSearchPresenter {

    /**
     * 当前搜索添加的外部号码项
     */
    private SortModel externalItem;
    /**
     * Size of the leading block of allSortModels, which holds the selected external items plus
     * externalItem; the extension entries start at this index. For example, two selected external
     * items and a current externalItem give 3.
     */
    private int conferenceCount = 0;

    /**
     * 更新联系人数据
     */
    private void updateContacts(SectionEntry entry){
        // Replaces the contacts block, which sits right after the conference, extension and mobile
        // blocks, with local name matches for the entry's label. When the contact source is
        // disabled it does nothing, so the old block and contactsCount stay as they were.
        if (!ContactsManager.getInstance().isSourceEnabled()){
            return;
        }

        String constraint = entry.getLabel();
        List<SortModel> searchModels = null;
        int start;
        if (contactsCount > 0) {
            start = conferenceCount + extensionCount + mobileCount;
            // The previous results are removed first. With counts 1, 4 and 6 and a contactsCount
            // of 3, this clears indexes 11 to 13, so the new results go in at the same place.
            allSortModels.subList(start, start + contactsCount).clear();
        }
        contactsCount = 0;
        if (!TextUtils.isEmpty(constraint)){
            // performFiltering has already decremented the position. A search started with
            // position 2 therefore reaches this check as 1, and when the local limit is reached it
            // also loads the first remote page on a separate thread.
            if (entry.getPosition() == 1 && ContactsManager.getInstance().isLimitReached()){
                new Thread(() -> {
                    ContactFilterResult filterResult = ContactsManager.getInstance().buildContactsPage(new SectionEntry(0, entry.getCount(), entry.getLabel()), false, false);
                    // doSearchOperation also writes currPage and keyword, so they are read and
                    // changed under the same monitor. The page only advances if more pages follow
                    // and the keyword is unchanged since this load began.
                    synchronized (ConferenceContactSearch.this) {
                        if (filterResult.getStart() == 0 && !filterResult.isLastPage() && TextUtils.equals(entry.getLabel(), keyword)){
                            currPage++;
                        }
                    }
                    // The page is delivered through EventBus instead of being returned, because it
                    // arrives after updateContacts has finished.
                    EventBus.getDefault().post(new ContactSearchParams(filterResult, entry.getLabel()));
                }).start();
            }
            // Local matches are searched for every non-empty label, whether or not the remote load
            // was started.
            searchModels = ContactsManager.getInstance().searchNameFields(constraint);
        }
        if (CollectionUtils.isNotEmpty(searchModels)){
            contactsCount = searchModels.size();
            if (contactsCount > 0) {
                int posi = conferenceCount + extensionCount + mobileCount;
                allSortModels.addAll(posi, searchModels);
            }
        }
        Logger.debug("updateContacts count=%d", contactsCount);
    }


    /**
     * Resets paging to page 1 and stores the keyword before querying. An empty keyword always uses
     * position 1, whatever position the caller passed.
     */
    @Override
    public void doSearchOperation(String keyWord, int position) {
        synchronized (this) {
            this.currPage = 1;
            keyword = keyWord;
        }
        if (TextUtils.isEmpty(keyword)) {
            SectionEntry sectionEntry = new SectionEntry(1, currPage, keyword);
            queryWithHandler(sectionEntry);
        } else {
            SectionEntry sectionEntry = new SectionEntry(position, currPage, keyWord);
            queryWithHandler(sectionEntry);
        }
    }

    /**
     * Merges one page of remote contacts. The raw models are appended to the end of allSortModels
     * and added to contactsCount, and the filtered matches, sorted by priority, are appended to
     * lastFilterList. The result always carries a copy of all of lastFilterList with start 0, so
     * each page shows every match found so far. An exception while filtering is logged, and the
     * earlier matches are still returned.
     */
    @Override
    public ContactFilterResult filterRemote(ContactFilterResult filterResult, String constraint) {
        try {
            ArrayList<SortModel> tempList = new ArrayList<>();
            List<SortModel> searchModels = filterResult.getList();
            if (CollectionUtils.isNotEmpty(searchModels)) {
                contactsCount += searchModels.size();
                allSortModels.addAll(searchModels);
                for (int i = 0, length = searchModels.size(); i < length; i++) {
                    SortModel item = searchModels.get(i);
                    ContactFilterHelper.getInstance().filterItem(tempList, constraint, item, false, true);
                }
                List<SortModel> sortedResult = ContactFilterHelper.getInstance().sortByMatchPriority(tempList);
                lastFilterList.addAll(sortedResult);
            }
        } catch (Exception e) {
            Logger.error(e, "CContactsSearch filterRemote");
        } finally {
            ArrayList<SortModel> ambList = new ArrayList<>(lastFilterList);
            ContactFilterHelper.getInstance().markGroupBoundaries(ambList);
            filterResult.setStart(0);
            filterResult.setList(ambList);
            return filterResult;
        }
    }

    @Override
    public Filter getFilter() {
        return new ContactSearchFilter();
    }

    /**
     * 初始化联系人的列表数据
     */
    @Override
    public void initData(){
        // Rebuilds allSortModels from scratch and resets the counts. contactsCount goes to 0
        // because the old search results are dropped along with the old list.
        extensionCount = 0;
        mobileCount = 0;
        contactsCount = 0;
        allSortModels = new ArrayList<>();
        List<ExtensionModel> extensionList = ExtensionManager.getInstance().getExtensionList();
        List<MobileContactModel> mobileContactModels = MobileContactCache.getInstance().getContacts();
        if (CollectionUtils.isNotEmpty(extensionList)){
            for (ExtensionModel extensionModelNew : extensionList) {
                String group = extensionModelNew.getExtGroup();
                // Under a P-series login, extensions with no group are left out entirely.
                if (LoginManager.isPSeriesLogin()&&TextUtils.isEmpty(group)){
                    continue;
                }
                // One extension can give two entries: its extension number with type 1000 and its
                // mobile number with type 1001. Both are counted in extensionCount.
                if (!TextUtils.isEmpty(extensionModelNew.getExtension())){
                    SortModel sortModel = new SortModel();
                    sortModel.setName(extensionModelNew.getName());
                    sortModel.setPinyinModel(extensionModelNew.getPinyinModel());
                    sortModel.setSortLetters(extensionModelNew.getSortLetters());
                    sortModel.setNumber(extensionModelNew.getExtension());
                    sortModel.setObject(extensionModelNew);
                    sortModel.setType(1000);
                    sortModel.setItemType(0);
                    allSortModels.add(sortModel);
                    extensionCount++;
                }
                if (!TextUtils.isEmpty(extensionModelNew.getMobile())){
                    SortModel sortModel = new SortModel();
                    sortModel.setName(extensionModelNew.getName());
                    sortModel.setPinyinModel(extensionModelNew.getPinyinModel());
                    sortModel.setSortLetters(extensionModelNew.getSortLetters());
                    sortModel.setNumber(extensionModelNew.getMobile());
                    sortModel.setObject(extensionModelNew);
                    sortModel.setType(1001);
                    sortModel.setItemType(0);
                    allSortModels.add(sortModel);
                    extensionCount++;
                }
            }
        }
        if (CollectionUtils.isNotEmpty(mobileContactModels)) {
            for (MobileContactModel mobileContactModel : mobileContactModels){
                Map<Integer, String> numberArray = mobileContactModel.getNumberArray();
                if (CollectionUtils.isNotEmpty(numberArray)) {
                    Iterator<Map.Entry<Integer, String>> it1 = numberArray.entrySet().iterator();
                    while (it1.hasNext()) {
                        Map.Entry<Integer, String> m1 = it1.next();
                        String mobile =  m1.getValue();
                        // For phone contacts, each number's map key becomes the entry type, and
                        // each non-empty number gets its own entry.
                        int type = m1.getKey();
                        if (!TextUtils.isEmpty(mobile)) {
                            SortModel sortModel = new SortModel();
                            sortModel.setName(mobileContactModel.getName());
                            sortModel.setPinyinModel(mobileContactModel.getPinyinModel());
                            sortModel.setSortLetters(mobileContactModel.getSortLetters());
                            sortModel.setNumber(mobile);
                            sortModel.setType(type);
                            sortModel.setItemType(1);
                            sortModel.setObject(mobileContactModel);
                            allSortModels.add(sortModel);
                            mobileCount++;
                        }
                    }
                }
            }
        }

        /**
         * 最后添加外部号码
         * 添加外部联系人
         */
        List<SortModel> modellist = SelectedMemberManager.getInstance().getExternalItems();
        if (CollectionUtils.isNotEmpty(modellist)){

            // External items are inserted in front of the extension block, so conferenceCount is
            // set only after the other blocks are built.
            allSortModels.addAll(0, modellist);
            conferenceCount = modellist.size();
        }else {
            conferenceCount = 0;
        }
        /***
         * 再添加当前搜索的外部号码项
         */
        if (externalItem != null){
            // The current externalItem goes at the end of the conference block, so it survives a
            // rebuild.
            allSortModels.add(conferenceCount, externalItem);
            conferenceCount ++;
        }
    }


    /**
     * Returns true when no entry in allSortModels has exactly this number, found by a linear scan
     * through all blocks.
     */
    private boolean isNumberUnlisted(String number){
        for (SortModel model : allSortModels){
            if (model.getNumber().equals(number))
                return false;
        }
        return true;
    }

    /**
     * Runs on the filter thread pool and first drops any previous externalItem. If the typed
     * number matches no entry, it rebuilds the conference block from the selected external items
     * plus a new entry of item type 3, whose name and number are the typed number. It then
     * searches for the number, using position 2 when the contact limit is reached so the remote
     * page is loaded, and 1 otherwise. The finally block removes the first filter task whether or
     * not the work failed.
     */
    void searchExternalNumber(String number) {
        FutureTask futureTask = new FutureTask( () -> {
            try {
                if (externalItem != null) {
                    allSortModels.remove(externalItem);
                    externalItem = null;
                    conferenceCount -- ;
                }
                /**
                 * 号码不在allSortModels里面，先将外部号码添加到会议号码里面
                 */
                if (isNumberUnlisted(number)){
                    if (conferenceCount > 0) {
                        // The whole conference block is cleared before it is reinserted from the
                        // selected external items, so those items are not duplicated.
                        allSortModels.subList(0, conferenceCount).clear();
                    }
                    List<SortModel> list = SelectedMemberManager.getInstance().getExternalItems();

                    ExternalModel externalModel = new ExternalModel(number);
                    externalModel.setName(number);
                    externalModel.setNumber(number);
                    externalModel.initSortLetters();
                    SortModel sortModel = new SortModel();
                    sortModel.setItemType(3);
                    sortModel.setName(externalModel.getName());
                    sortModel.setNumber(externalModel.getNumber());
                    sortModel.setPinyinModel(externalModel.getPinyinModel());
                    sortModel.setSortLetters(externalModel.getSortLetters());
                    sortModel.setObject(externalModel);
                    list.add(sortModel);
                    externalItem = sortModel;
                    allSortModels.addAll(0, list);
                    // The count includes the new entry: two selected items plus the typed number
                    // give 3.
                    conferenceCount = list.size();
                }else {
                    /**
                     * 号码已在allSortModels里面，只按SelectedMemberManager的外部号码更新数量
                     */
                    List<SortModel> list = SelectedMemberManager.getInstance().getExternalItems();
                    // externalItem stays null here, so the block count comes only from the
                    // selected external items.
                    conferenceCount = list.size();
                }
                if (ContactsManager.getInstance().isLimitReached()){
                    doSearchOperation(number, 2);
                }else {
                    doSearchOperation(number, 1);
                }
            }catch (Exception e){
                StoragePaths.reportCrash(e, "doExternalSearchOperation");
            }finally {
                ThreadPoolManager.getInstance().removeFirstFilterTask();
            }
            return null;
        } );
        ThreadPoolManager.getInstance().submitFilterTask(futureTask);
    }

    /**
     * A Filter whose constraint is a SectionEntry. performFiltering builds the results and
     * publishResults passes them to the listener.
     */
    class ContactSearchFilter extends Filter{

        @Override
        protected FilterResults performFiltering(Object constraint) {
            Logger.debug("CContactSearchAdapter performFiltering");
            // When the update flag is set, the data is rebuilt under the lock before anything
            // reads allSortModels.
            if (isUpdateData()){
                lock.lock();
                try {
                    initData();
                }finally {
                    lock.unlock();
                }
            }
            SectionEntry sectionEntry = (SectionEntry) constraint;
            int position = sectionEntry.getPosition();
            String keyword = sectionEntry.getLabel();
            Logger.debug("CContactSearchAdapter performFiltering constraint:%s", keyword);
            // Only this local copy is upper-cased, using the default locale; updateContacts still
            // receives the entry's original label.
            keyword = keyword.toUpperCase(Locale.getDefault());
            FilterResults results = new FilterResults();
            ArrayList<SortModel> cacheList = new ArrayList<SortModel>();
            // The position is decremented before updateContacts and before the result fields are
            // set. A 2 becomes 1 and a 1 becomes 0, so results.start is 1 or 0, and hasResults is
            // false only when the decremented value is 1.
            sectionEntry.setPosition(-- position);
            try {
                updateContacts(sectionEntry);
                // With an empty keyword nothing is filtered, the list stays empty and the update
                // flag is cleared.
                if (TextUtils.isEmpty(keyword)) {
                    setUpdateData(false);
                }else {
                    // Only the four counted blocks are scanned.
                    int posi = conferenceCount + extensionCount + mobileCount + contactsCount;
                    for (int i = 0; i < posi; i++) {
                        SortModel item = allSortModels.get(i);
                        ContactFilterHelper.getInstance().filterItem(cacheList, keyword, item, false, false);
                    }
                    ContactFilterHelper.getInstance().markGroupBoundaries(cacheList);
                }
                // lastFilterList is replaced with this result, and filterRemote later appends
                // remote pages to it.
                lastFilterList = new ArrayList<>(cacheList);
                results.count = cacheList.size();
                results.values = cacheList;
                results.end = 0;
                results .start = position;
                results.hasResults = position != 1;
            } catch (Exception e) {
                // If an exception is thrown before the fields are set, the results go out with
                // their default values.
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void publishResults(Object constraint, FilterResults results) {
            // Wraps the values, start, end and hasResults into a ContactFilterResult. Nothing is
            // delivered when no listener is set.
            ArrayList<SortModel> cacheList = (ArrayList<SortModel>) results.values;
            if (listener != null){
                ContactFilterResult filterResult = new ContactFilterResult(cacheList, results.start, results.end, results.hasResults);
                listener.filterComplete(filterResult);
            }
        }
    }
}
