/*
 * Builds a searchable list of forwarding targets (extension-number rows, mobile rows and teams)
 * and filters it by a typed keyword. doSearchOperation debounces the keyword by 500 ms on a
 * Handler and then runs a new ForwardSearchFilter. Its performFiltering matches each SortModel
 * through ContactFilterHelper, and its publishResults passes a ContactFilterResult to the
 * registered FilterListener. All filter instances share the outer fields, so a search narrows the
 * previous result when the new keyword contains the last one. notifyData sets a flag that makes
 * the next pass rebuild the list through initData; until initData runs, allSortModels is empty and
 * every search finds nothing.
 */
package com.jaltalin.linkus.im.business.forward;

import android.os.Handler;
import android.text.TextUtils;

import com.netease.nimlib.sdk.team.model.Team;
import com.jaltalin.linkus.business.main.contact.ContactFilterHelper;
import com.jaltalin.linkus.business.main.contact.ContactFilterResult;
import com.jaltalin.linkus.business.main.contact.FilterListener;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.im.impl.cache.TeamDataCache;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.alphalistview.CharacterParser;
import com.jaltalin.linkus.libs.widget.alphalistview.PinyinModel;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.libs.widget.filter.Filter;
import com.jaltalin.linkus.libs.widget.filter.Filterable;
import com.jaltalin.linkus.model.ExtensionModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ForwardSearchPresent implements Filterable {

    /**
     * Candidate list filled by initData. It is replaced with a new list on each rebuild rather
     * than cleared, so lastFilterList still refers to models from the previous build.
     */
    protected ArrayList<SortModel> allSortModels = new ArrayList<>();

    /**
     * Matches of the last non-empty search, taken before duplicate removal, and used as the
     * smaller source when the next keyword extends the last one.
     */
    protected ArrayList<SortModel> lastFilterList = new ArrayList<>();

    /**
     * Upper-cased constraint of the last pass. An empty value forces the next pass to scan
     * allSortModels.
     */
    private String lastConstraint = "";

    /**
     * Set by notifyData. performFiltering reads it to decide on a rebuild, and it is cleared only
     * in canFilterOnLastResult or in the empty-keyword branch.
     */
    private AtomicBoolean isUpdateData = new AtomicBoolean(false);

    /**
     * Fair lock taken around the rebuild in performFiltering and around listener delivery in
     * publishResults.
     */
    protected Lock lock = new ReentrantLock(true);

    protected String keyword = "";

    public FilterListener listener;

    /**
     * Number of rows added for extensions. An extension with both a number and a mobile counts
     * twice.
     */
    protected int extensionCount;

    protected int groupCount;


    private Handler handler = new Handler();
    private ForwardSearchPresent.DelayQueryRunnable delayQueryTask;
    /**
     * Cancelling only sets a flag that run checks, so a cancelled task that still gets run does
     * nothing.
     */
    private class DelayQueryRunnable implements Runnable {
        String searchValue;
        private boolean canceled = false;
        public DelayQueryRunnable(String searchValue) {
            this.searchValue = searchValue;
        }

        public void cancel(){
            canceled = true;
        }

        @Override
        public void run() {
            if (canceled) return;
            getFilter().filter(searchValue);
        }
    }

    public void doSearchOperation(String keyword)
    {
        this.keyword = keyword;
        queryWithHandler(keyword);
    }

    /**
     * The previous task is cancelled and every callback and message on this handler is removed
     * before the new post. For example, "a", "ab" and "abc" typed within 500 ms lead to a single
     * filter run for "abc". The Handler uses the Looper of the thread that constructed this
     * object.
     */
    protected void queryWithHandler(String constraint) {
        if (null != delayQueryTask) {
            delayQueryTask.cancel();
            handler.removeCallbacksAndMessages(null);
        }
        delayQueryTask = new ForwardSearchPresent.DelayQueryRunnable(constraint);
        handler.postDelayed(delayQueryTask, 500L);
    }

    public Filter getFilter() {
        // A new filter is created on each call, but the narrowing state lives in the outer fields
        // and carries over between instances.
        return new ForwardSearchPresent.ForwardSearchFilter();
    }

    public void setOnFilterCompleteListener(FilterListener listener) {
        this.listener = listener;
    }


    /**
     * 初始化
     */
    public void initData() {
        extensionCount = 0;
        groupCount = 0;
        allSortModels = new ArrayList<>();
        List<ExtensionModel> extensions = ExtensionManager.getInstance().getExtensionList();
        // 先记录分机，再记录分组联系人
        if (CollectionUtils.isNotEmpty(extensions)) {
            for (ExtensionModel extension : extensions) {
                String extensionGroupId = extension.getExtGroup();
                // Under a P-series login, extensions with an empty group are skipped entirely.
                if (LoginManager.isPSeriesLogin() && TextUtils.isEmpty(extensionGroupId)) {
                    //不处理分机群组是空的分机
                    continue;
                }

                // One extension yields zero, one or two rows, depending on whether its number and
                // mobile are empty.
                if (!TextUtils.isEmpty(extension.getExtension())) {
                    SortModel sortModel = new SortModel();
                    sortModel.setName(extension.getName());
                    sortModel.setPinyinModel(extension.getPinyinModel());
                    sortModel.setSortLetters(extension.getSortLetters());
                    sortModel.setNumber(extension.getExtension());
                    // Type 1000 marks the extension-number row and 1001 the mobile row of the
                    // same extension. Item type 0 is an extension and item type 1 a team.
                    sortModel.setType(1000);
                    sortModel.setItemType(0);
                    sortModel.setObject(extension);
                    allSortModels.add(sortModel);
                    extensionCount++;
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
                    allSortModels.add(sortModel);
                    extensionCount++;
                }
            }
        }

        //群组列表
        if (CollectionUtils.isNotEmpty(TeamDataCache.getInstance().getAllTeams())) {
            for (Team team : TeamDataCache.getInstance().getAllTeams()) {
                SortModel sortModel = new SortModel();
                sortModel.setName(team.getName());
                // Teams carry no stored pinyin, so the name is parsed here, and its first letter
                // becomes the sort letter.
                PinyinModel pinyinModel = CharacterParser.getInstance().parse(team.getName());
                sortModel.setPinyinModel(pinyinModel);
                sortModel.setSortLetters(pinyinModel.getFirstLetter());
                // Team rows get no number or type.
                sortModel.setItemType(1);
                sortModel.setObject(team);
                allSortModels.add(sortModel);
                groupCount++;
            }
        }
    }

    class ForwardSearchFilter extends Filter {

        boolean canFilterOnLastResult(String constraintStr) {
            // Example: after "AB", the keyword "ABC" contains "AB", so the last result is reused,
            // while "A" does not and leads to a full scan. contains is used, so "XAB" also reuses
            // the last result. lastConstraint and the flag are updated on every call, whatever the
            // result.
            boolean canFilter = !isUpdateData() && !TextUtils.isEmpty(lastConstraint) && constraintStr.contains(lastConstraint);
            Logger.debug("ForwardSearchFilter canFilterOnLastResult lastConstraint=%s,constraintStr=%s", lastConstraint, constraintStr);
            lastConstraint = constraintStr;
            setUpdateData(false);
            return canFilter;
        }

        @Override
        protected FilterResults performFiltering(Object constraint) {
            Logger.debug("ForwardSearchFilter performFiltering");
            // The flag is left set here so that canFilterOnLastResult sees it and forces a full
            // scan over the rebuilt list.
            if (isUpdateData()) {
                lock.lock();
                try {
                    initData();
                } finally {
                    lock.unlock();
                }
            }

            String constraintStr = (String) constraint;
            Logger.debug("ForwardSearchFilter performFiltering constraintStr=%s", constraintStr);
            // Upper-casing uses the default locale. Both the matching and the comparison with
            // lastConstraint work on this upper-cased form.
            constraintStr = constraintStr.toUpperCase(Locale.getDefault());
            FilterResults results = new FilterResults();
            ArrayList<SortModel> filterList = new ArrayList<>();
            if (!TextUtils.isEmpty(constraintStr)) {
                try {
                    if (canFilterOnLastResult(constraintStr)) { //如果可以过滤上一次的结果,则用上一次的结果当做数据源来过滤
                        Logger.debug("不用重新筛选");
                        int size = lastFilterList.size();
                        for (int i = 0; i < size; i++) {
                            SortModel sortModel = lastFilterList.get(i);
                            ContactFilterHelper.getInstance().filterItem(filterList, constraintStr, sortModel, false, false);
                        }
                    } else {
                        Logger.debug("重新筛选");
                        int size = allSortModels.size();
                        for (int i = 0; i < size; i++) {
                            SortModel sortModel = allSortModels.get(i);
                            ContactFilterHelper.getInstance().filterItem(filterList, constraintStr, sortModel, false, false);
                        }
                    }
                } catch (Exception e) {
                    // An exception is only logged. Whatever matched before it is still recorded
                    // and published.
                    Logger.error(e, "ForwardSearchFilter filter exception");
                }
                //记录上次过滤的结果
                lastFilterList = new ArrayList<>(filterList);
                // Duplicate removal and group marking run only on the published list, after the
                // copy above, so lastFilterList keeps the raw matches.
                ContactFilterHelper.getInstance().removeDuplicateEntries(filterList);
                ContactFilterHelper.getInstance().markGroupBoundaries(filterList);
            } else {
                // An empty keyword publishes an empty list and clears both the flag and
                // lastConstraint, so the next keyword scans the full list.
                setUpdateData(false);
                lastConstraint = constraintStr;
            }

            results.count = filterList.size();
            results.values = filterList;
            // start and end are always zero here. hasResults is true even when the list is empty.
            results.end = 0;
            results.start = 0;
            results.hasResults = true;

            Logger.debug("ForwardSearchFilter performFiltering end");
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(Object constraint, FilterResults results) {
            Logger.debug("ForwardSearchFilter publishResults");
            // The listener runs while the lock is held, so a rebuild guarded by the same lock
            // waits for it to finish.
            lock.lock();
            try {
                // results.values is always the ArrayList built in performFiltering.
                ArrayList<SortModel> filterList = (ArrayList<SortModel>) results.values;
                ContactFilterResult filterResult = new ContactFilterResult(filterList, results.start, results.end, results.hasResults);
                Logger.info("ForwardSearchFilter publishResults filterList size:%d", filterList.size());
                if (null != listener) {
                    listener.filterComplete(filterResult);
                }
            } catch (Exception e) {
                Logger.error(e, "ForwardSearchFilter publishResults");
            } finally {
                lock.unlock();
                Logger.debug("ForwardSearchFilter publishResults end");
            }
        }
    }

    public boolean isUpdateData() {
        return isUpdateData.get();
    }

    public void notifyData() {
        // The list is not rebuilt here. The rebuild happens on the next filter pass.
        setUpdateData(true);
    }

    public void setUpdateData(boolean updateData) {
        isUpdateData.set(updateData);
    }

}
