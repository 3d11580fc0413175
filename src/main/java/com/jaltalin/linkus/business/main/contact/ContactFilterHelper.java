/*
 * Matches search-list entries against an upper-cased query and prepares the matches for display.
 * filterItem first tries the entry's name and then its pinyin model, and records that span in
 * section/group index. It then tries the entry's number through a chain of field matchers (email,
 * then company, then plain text), which record their span in section/group position.
 * sortByMatchPriority and removeDuplicateEntries only treat entries as one contact when they are
 * adjacent and share getObject(). markGroupBoundaries runs last and flags the first and last entry
 * of each run of equal item type.
 */
package com.jaltalin.linkus.business.main.contact;

import android.text.TextUtils;

import com.estech.emobile.R;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * 联系人过滤助手类
 */

public class ContactFilterHelper {

    /**
     * Lazily created shared instance; the helper has no other fields, so its methods depend only
     * on their arguments.
     */
    private static ContactFilterHelper instance;

    /**
     * Creates the instance on first use, checking again inside the class lock so two threads
     * racing here create only one.
     */
    public static ContactFilterHelper getInstance() {
        if (instance == null) {
            synchronized (ContactFilterHelper.class) {
                if (instance == null) {
                    instance = new ContactFilterHelper();
                }
            }
        }

        return instance;
    }

    /**
     * 特定联系人匹配邮箱字段
     */
    private void matchEmailField(SortModel item, ArrayList<SortModel> itemList, String constraintStr, boolean preMatch, boolean filterDuplicate) {
        // First link of the field chain used when isAllReturn is true. Entries of type 1002
        // (extension emails, as built in ContactSearchPresenter.initData) or of the feedback_email
        // resource id are matched case-insensitively on the number field; any other type falls
        // through to matchByFieldType.
        int pinyinLen = constraintStr.length();
        // Entries without a number are never added by the field matchers, even with
        // filterDuplicate set.
        if (TextUtils.isEmpty(item.getNumber())) {
            return;
        }

        if (item.getType() == 1002 || item.getType() == R.string.feedback_email) {
            int i = item.getNumber().toUpperCase().indexOf(constraintStr);
            if (i != -1) {
                item.setSectionPosition(i);
                item.setGroupPosition(i + pinyinLen);
                // Skips the add when the name match already put the entry in the list, so a match
                // on both name and field yields one entry, not two.
                if (!preMatch) {
                    itemList.add(item);
                }
            } else {
                item.setSectionPosition(-1);
                item.setGroupPosition(-1);
                // With filterDuplicate an entry matching nothing is still kept with position -1,
                // so every entry with a number reaches the list; removeDuplicateEntries or
                // sortByMatchPriority later decide which of a contact's entries remain.
                if (!preMatch && filterDuplicate) {
                    itemList.add(item);
                }
            }
        } else {
            matchByFieldType(item, itemList, constraintStr, preMatch, filterDuplicate);
        }

    }

    /**
     * 普通匹配字符串
     */
    private void matchPlainField(SortModel item, ArrayList<SortModel> itemList, String constraintStr, boolean preMatch,
                                 boolean filterDuplicate) {
        // Last link of the chain: a case-sensitive substring search of the number for the query,
        // which filterItem has already upper-cased. Example: number 8012 and query 01 give
        // position 1 and end 3.
        if (TextUtils.isEmpty(item.getNumber())) {
            return;
        }

        int pinyinLen = constraintStr.length();
        int i = item.getNumber().indexOf(constraintStr);
        if (i != -1) {
            item.setSectionPosition(i);
            item.setGroupPosition(i + pinyinLen);
            if (!preMatch) {
                itemList.add(item);
            }
        } else {
            item.setSectionPosition(-1);
            item.setGroupPosition(-1);
            if (!preMatch && filterDuplicate) {
                itemList.add(item);
            }
        }
    }

    /**
     * 过滤邮箱和拼音字段
     */
    public void filterItem(ArrayList<SortModel> filterList, String constraintStr, SortModel item, boolean isAllReturn, boolean filterDuplicate) {
        // preMatch records whether the name or pinyin match already added the entry, which tells
        // the field matchers not to add it again.
        boolean preMatch = false;
        constraintStr = constraintStr.toUpperCase();
        int pinyinLen = constraintStr.length();

        // Name match comes first and ignores case. Example: name Alice and query li give index 1,
        // so section index 1 and group index 3.
        int i = item.getName().toUpperCase(Locale.getDefault()).indexOf(constraintStr);
        if (i == -1) {
            // On a name miss the pinyin model supplies the start and the span length; a start of
            // -1 falls into the no-match branch below.
            int[] matchedArr = item.getPinyinModel().match(constraintStr, false);
            i = matchedArr[0];
            pinyinLen = matchedArr[1];
        }

        if (i != -1) {//匹配成功
            item.setSectionIndex(i);
            // Group index is the exclusive end of the matched span; for a pinyin match its length
            // comes from the model, not from the query.
            item.setGroupIndex(i + pinyinLen);
            filterList.add(item);
            preMatch = true;
        } else {//匹配不成功
            item.setSectionIndex(-1);
            item.setGroupIndex(-1);
        }

        // Chooses the full chain (email, company, plain) or the plain match alone; the presenter
        // passes searchFunctionType != 1 here.
        if (isAllReturn) {
            matchEmailField(item, filterList, constraintStr, preMatch, filterDuplicate);
        } else {
            matchPlainField(item, filterList, constraintStr, preMatch, filterDuplicate);
        }
    }

    /**
     * 根据联系人匹配优先级排序
     */
    public List<SortModel> sortByMatchPriority(ArrayList<SortModel> filterList) {
        // Builds a new list and leaves the input untouched. Within each run of adjacent entries
        // sharing getObject(), name-matched and field-matched entries are emitted in order.
        // Entries matching nothing wait in tempList and are appended when the run ends, but only
        // if no entry of that run matched on a field. Example: a run [phone unmatched, email
        // matched] yields [email].
        List<SortModel> sortList = new ArrayList<>();
        List<SortModel> tempList = new ArrayList<>();
        Object lastObject = null;
        boolean isContactMatched = false;
        for (SortModel sortModel : filterList) {
            // A new contact starts, so the previous run's waiting entries are flushed or dropped
            // before the run state is reset.
            if (!Objects.equals(lastObject, sortModel.getObject())) {
                if (!isContactMatched) {
                    sortList.addAll(tempList);
                }
                tempList.clear();
                lastObject = sortModel.getObject();
                isContactMatched = false;
            }
            if (sortModel.getSectionIndex() > -1) {
                sortList.add(sortModel);
            } else if (sortModel.getSectionPosition() > -1) {
                sortList.add(sortModel);
                isContactMatched = true;
            } else {
                // Once a field match is seen, later unmatched entries of the same run are not
                // collected.
                if (!isContactMatched) {
                    tempList.add(sortModel);
                }
            }
        }

        // Handles the final run, which no following entry flushes.
        if (!isContactMatched) {
            sortList.addAll(tempList);
        }

        return sortList;
    }

    /**
     * 去除重复联系人， 同时将未匹配的重复联系人也去除
     */
    public void removeDuplicateEntries(ArrayList<SortModel> filterList) {
        // Compares each entry with the first entry of its run of adjacent entries sharing
        // getObject() (index last) and collects one of the two for removal. The current entry goes
        // if the first has a field match or neither has one; the first goes if only the current
        // one has. Example: [phone unmatched, email matched] leaves [email], while [phone matched,
        // email matched] leaves [phone].
        if (CollectionUtils.isNotEmpty(filterList)) {
            int size = filterList.size();
            ArrayList<SortModel> duplicateList = new ArrayList<>();
            Object lastObject = null;
            int last = 0;
            //查找重复的模型
            for (int i = 0; i < size; i++) {
                SortModel sortModel = filterList.get(i);
                if (lastObject == null) {
                    lastObject = sortModel.getObject();
                    last = 0;
                } else {
                    if (lastObject.equals(sortModel.getObject())) {
                        //存在相同项
                        if (filterList.get(last).getSectionPosition() > -1) {
                            duplicateList.add(sortModel);
                        } else if (sortModel.getSectionPosition() > -1) {//取匹配的项
                            duplicateList.add(filterList.get(last));
                        } else {
                            duplicateList.add(sortModel);
                        }
                    } else {
                        lastObject = sortModel.getObject();
                        last = i;
                    }
                }
            }

            //删除重复的模型
            if (CollectionUtils.isNotEmpty(duplicateList)) {
                // Removal happens after the scan so the indices read above stay valid during it.
                filterList.removeAll(duplicateList);
            }
        }
    }

    /**
     * Middle link of the chain: entries whose type equals the contacts_company resource id are
     * matched case-insensitively on the number field; everything else goes to matchPlainField.
     */
    private void matchByFieldType(SortModel item, ArrayList<SortModel> itemList, String constraintStr, boolean preMatch, boolean filterDuplicate) {
        int pinyinLen = constraintStr.length();
        if (TextUtils.isEmpty(item.getNumber())) {
            return;
        }

        if (item.getType() == R.string.contacts_company) {
            int i = item.getNumber().toUpperCase().indexOf(constraintStr);
            if (i != -1) {
                item.setSectionPosition(i);
                item.setGroupPosition(i + pinyinLen);
                if (!preMatch) {
                    itemList.add(item);
                }
            } else {
                item.setSectionPosition(-1);
                item.setGroupPosition(-1);
                if (!preMatch && filterDuplicate) {
                    itemList.add(item);
                }
            }
        } else {
            matchPlainField(item, itemList, constraintStr, preMatch, filterDuplicate);
        }
    }

    /**
     * 按列表项类型标记每组的首项和末项
     */
    public void markGroupBoundaries(ArrayList<SortModel> filterList) {
        // Clears both flags on each entry, then marks the first entry of each run of equal item
        // type as first, and the entry before each type change plus the final entry as last.
        // Example: item types [0, 0, 1] give first on entries 0 and 2 and last on entries 1 and 2.
        if (CollectionUtils.isNotEmpty(filterList)) {
            int count = filterList.size();
            int type = -1;
            for (int i = 0; i < count; i++) {
                SortModel sortModel = filterList.get(i);
                sortModel.setFirst(false);
                sortModel.setLast(false);
                if (type != sortModel.getItemType()) {
                    if (i > 0) {
                        filterList.get(i - 1).setLast(true);
                    }
                    sortModel.setFirst(true);

                    type = sortModel.getItemType();
                }
                if (i == count - 1) {
                    sortModel.setLast(true);
                }
            }
        }
    }
}
