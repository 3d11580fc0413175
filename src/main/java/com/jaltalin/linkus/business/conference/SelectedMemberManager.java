/*
 * Keeps conference participants in two lists on a lazily created singleton. callMembers holds
 * people already in the call, built from phone numbers by contact lookup, and selectedMembers
 * holds newly picked entries, built from picker SortModel items. Most checks first turn a
 * SortModel into a SelectedModel with toSelectedModel, then compare item type, id and sometimes
 * number against one or both lists. addSelected, updatePrefix and removeSelected change the picked
 * list and clearAll empties both; only instance creation is synchronized, and the lists themselves
 * are used without locks.
 */
package com.jaltalin.linkus.business.conference;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.ConferenceMemberModel;
import com.jaltalin.linkus.model.ConferenceModel;
import com.jaltalin.linkus.model.ContactsModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.ExternalModel;
import com.jaltalin.linkus.model.MobileContactModel;
import com.jaltalin.linkus.model.PhotoModel;
import com.jaltalin.linkus.model.SelectedModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SelectedMemberManager {
    //会议中已有的成员
    private List<SelectedModel> callMembers = new ArrayList<>();
    //新选择的成员
    private List<SelectedModel> selectedMembers = new ArrayList<>();

    /**
     * Volatile with a double null check, so a thread sees the instance only after it has been
     * fully built.
     */
    private static volatile SelectedMemberManager instance;

    public static SelectedMemberManager getInstance() {
        if (instance == null) {
            synchronized (SelectedMemberManager.class) {
                if (instance == null) {
                    instance = new SelectedMemberManager();
                }
            }
        }
        return instance;
    }

    /**
     * 从ConferenceModel初始化呼叫成员
     */
    public void initFromConference(ConferenceModel conferenceModel) {
        // Appends without clearing first, so clearAll must run before a second call or the entries
        // are duplicated.
        for (ConferenceMemberModel conferenceMemberModel : conferenceModel.getMemberList()) {
            SelectedModel selectedModel = buildSelectedModel(conferenceMemberModel.getOriginalNumber());
            callMembers.add(selectedModel);
        }
    }

    /**
     * 获取已选成员列表
     */
    public List<SelectedModel> getSelectedList() {
        // Returns the live list, not a copy, so changes made by a caller alter this manager's
        // state.
        return selectedMembers;
    }

    /**
     * 判断是否已选
     */
    public boolean isSelected(SortModel item) {
        // Matches on item type and id only, so a different number of the same contact still counts
        // as selected.
        if (CollectionUtils.isNotEmpty(selectedMembers)) {
            SelectedModel model = toSelectedModel(item, "");
            for (SelectedModel selectedModel : selectedMembers) {
                if (selectedModel.getItemType() == model.getItemType() && selectedModel.getId() == model.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断某项是否在通话成员中
     */
    public boolean isInCall(SortModel item) {
        // Checks only callMembers, which stays empty until initFromConference has filled it.
        SelectedModel model = toSelectedModel(item, "");
        for (SelectedModel selectedModel : callMembers) {
            if (selectedModel.getItemType() == item.getItemType() && model.getId() == selectedModel.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否为同一联系人的不同号码
     */
    public boolean hasDuplicateNumber(SortModel item) {
        // Returns true when the same contact, matched by type and id, appears in either list under
        // another number. Id -1, given to unresolved numbers, is excluded so that separate
        // external numbers never match each other. Example: if contact 12 is in the call as 100,
        // asking about contact 12 with number 200 gives true.
        SelectedModel compare = toSelectedModel(item, "");
        if (CollectionUtils.isNotEmpty(callMembers)) {
            for (SelectedModel selectedModel : callMembers) {
                if (compare.getItemType() == selectedModel.getItemType()
                        && compare.getId() == selectedModel.getId()
                        && compare.getId() != -1
                        && !Objects.equals(item.getNumber(), selectedModel.getNumber())) {
                    return true;
                }
            }
        }
        if (CollectionUtils.isNotEmpty(selectedMembers)) {
            for (SelectedModel selectedModel1 : selectedMembers) {
                if (compare.getItemType() == selectedModel1.getItemType()
                        && compare.getId() == selectedModel1.getId()
                        && compare.getId() != -1
                        && !Objects.equals(item.getNumber(), selectedModel1.getNumber())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 检查号码冲突
     */
    public boolean isConflicting(SortModel item) {
        // An identical number conflicts even if it belongs to another contact, and the same non -1
        // contact conflicts even under another number. The picked list is checked before the call
        // list.
        if (item == null) return false;
        SelectedModel compare = toSelectedModel(item, "");
        if (CollectionUtils.isNotEmpty(selectedMembers)) {
            for (SelectedModel selectedModel : selectedMembers) {
                if (Objects.equals(item.getNumber(), selectedModel.getNumber())) return true;
                if (compare.getItemType() == selectedModel.getItemType()
                        && compare.getId() == selectedModel.getId()
                        && compare.getId() != -1) {
                    return true;
                }
            }
        }
        if (CollectionUtils.isNotEmpty(callMembers)) {
            for (SelectedModel selectedModel : callMembers) {
                if (Objects.equals(item.getNumber(), selectedModel.getNumber())) return true;
                if (compare.getItemType() == selectedModel.getItemType()
                        && compare.getId() == selectedModel.getId()
                        && compare.getId() != -1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 移除已选项
     */
    public void removeItem(SortModel item) {
        removeSelected(toSelectedModel(item, ""));
    }

    /**
     * 根据号码构建SelectedModel
     */
    public SelectedModel buildSelectedModel(String number) {
        // The item type follows the class of the lookup result: extension 0, mobile contact 1,
        // contacts 4, and anything else 3 with id -1. The prefix is always empty here.
        Object obj = AppHelper.findContact(number);
        if (obj instanceof ExtensionModel) {
            ExtensionModel extension = (ExtensionModel) obj;
            String photoJson = AppHelper.getExtensionPhotoJson(extension);
            return new SelectedModel(extension.getId(), 0, number, "", photoJson);
        } else if (obj instanceof MobileContactModel) {
            MobileContactModel mobileContact = (MobileContactModel) obj;
            String photoJson = AppHelper.getMobileContactPhotoUriJson(mobileContact);
            return new SelectedModel(mobileContact.getId(), 1, number, "", photoJson);
        } else if (obj instanceof ContactsModel) {
            ContactsModel contacts = (ContactsModel) obj;
            String photoJson = AppHelper.getContactPhotoJson(contacts);
            return new SelectedModel(contacts.getId(), 4, number, "", photoJson);
        } else {
            String photoJson = AppHelper.getExternalPhotoJson((ExternalModel) obj);
            return new SelectedModel(-1, 3, number, "", photoJson);
        }
    }

    /**
     * 获取外部号码成员
     */
    public List<SortModel> getExternalItems() {
        // Collects type 3 entries from both lists, call members first, and turns each into a new
        // SortModel through toContactItem.
        List<SortModel> externals = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(callMembers)) {
            for (SelectedModel callMember : callMembers) {
                if (callMember.getItemType() == 3) {
                    externals.add(toContactItem(callMember));
                }
            }
        }
        if (CollectionUtils.isNotEmpty(selectedMembers)) {
            for (SelectedModel callMember : selectedMembers) {
                if (callMember.getItemType() == 3) {
                    externals.add(toContactItem(callMember));
                }
            }
        }

        return externals;
    }

    /**
     * 获取已选成员数量
     */
    public int getSelectedCount() {
        return CollectionUtils.isNotEmpty(selectedMembers) ? selectedMembers.size() : 0;
    }

    /**
     * 清空所有选择
     */
    public void clearAll() {
        // Empties both lists, so initFromConference must run again before isInCall or
        // hasDuplicateNumber can find anything.
        callMembers.clear();
        selectedMembers.clear();
    }

    /**
     * 判断callMembers中是否已有相同号码
     */
    public boolean isInCallWithNumber(SortModel item) {
        // Unlike hasDuplicateNumber, this needs type, id and number all to match.
        SelectedModel compare = toSelectedModel(item, "");
        if (CollectionUtils.isNotEmpty(callMembers)) {
            for (SelectedModel selectedModel : callMembers) {
                if (compare.getItemType() == selectedModel.getItemType()
                        && compare.getId() == selectedModel.getId()
                        && Objects.equals(item.getNumber(), selectedModel.getNumber())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 将SortModel转换为SelectedModel并设置带前缀的号码
     */
    public SelectedModel toSelectedModelWithPrefix(SortModel item, String prefix, String prefixedNumber) {
        SelectedModel selectedModel = toSelectedModel(item, prefix);
        // A null or empty prefixedNumber falls back to the plain number.
        if (TextUtils.isEmpty(prefixedNumber)) prefixedNumber = item.getNumber();
        selectedModel.setNumber(item.getNumber());
        selectedModel.setPrefixedNumber(prefixedNumber);
        return selectedModel;
    }

    /**
     * 将SortModel转换为SelectedModel
     */
    public SelectedModel toSelectedModel(SortModel item, String prefix) {
        SelectedModel selectedModel = null;
        final Object obj = item.getObject();
        // Types 0, 1 and 4 cast getObject() to the matching model class and take its id, so the
        // object must be of that class. Any other type gets id -1, a default photo JSON that
        // carries the number, and the number as its display name.
        if (item.getItemType() == 0) {
            ExtensionModel extension = (ExtensionModel) obj;
            String photoJson = AppHelper.getExtensionPhotoJson(extension);
            selectedModel = new SelectedModel(extension.getId(), item.getItemType(), item.getNumber(), prefix, photoJson);
            selectedModel.setName(item.getName());
        } else if (1 == item.getItemType()) {
            MobileContactModel mobileContact = (MobileContactModel) obj;
            String photoJson = AppHelper.getMobileContactPhotoUriJson(mobileContact);
            selectedModel = new SelectedModel(mobileContact.getId(), item.getItemType(), item.getNumber(), prefix, photoJson);
            selectedModel.setName(item.getName());
        } else if (4 == item.getItemType()) {
            ContactsModel contacts = (ContactsModel) obj;
            String photoJson = AppHelper.getContactPhotoJson(contacts);
            selectedModel = new SelectedModel(contacts.getId(), item.getItemType(), item.getNumber(), prefix, photoJson);
            selectedModel.setName(item.getName());
        } else {
            String defaultPhoto = StoragePaths.getPhotoFilePath("uploadphoto2.jpg");
            String photoJson = JSON.toJSONString(new PhotoModel(defaultPhoto, "", false, item.getNumber()));
            selectedModel = new SelectedModel(-1, item.getItemType(), item.getNumber(), prefix, photoJson);
            selectedModel.setName(selectedModel.getNumber());
        }
        return selectedModel;
    }

    /**
     * 将SelectedModel转换为SortModel
     */
    public SortModel toContactItem(SelectedModel item) {
        // Always produces a type 3 item whatever the source type, with the number used as the
        // name. initSortLetters runs before the pinyin and sort letters are copied.
        ExternalModel external = new ExternalModel(item.getNumber());
        external.setName(item.getNumber());
        external.setNumber(item.getNumber());
        external.initSortLetters();
        SortModel sortModel = new SortModel();
        sortModel.setItemType(3);
        sortModel.setName(item.getNumber());
        sortModel.setNumber(item.getNumber());
        sortModel.setPinyinModel(external.getPinyinModel());
        sortModel.setSortLetters(external.getSortLetters());
        sortModel.setObject(external);
        return sortModel;
    }

    /**
     * 添加选中项
     */
    public void addSelected(SortModel item, String number, String prefix, String prefixedNumber) {
        // Writes the chosen number into the caller's SortModel itself, so that item keeps the new
        // number after this call.
        item.setNumber(number);
        SelectedModel selectedMember = toSelectedModelWithPrefix(item, prefix, prefixedNumber);
        selectedMembers.add(selectedMember);
    }

    /**
     * 移除已选项
     */
    public void removeSelected(SelectedModel item) {
        if (item == null) return;
        if (CollectionUtils.isNotEmpty(selectedMembers)) {
            SelectedModel toDel = null;
            // Scans the whole list and keeps the last match, so at most one entry is removed per
            // call. A null number matches any entry of the same contact; otherwise the number must
            // be equal as well.
            for (SelectedModel selectedModel : selectedMembers) {
                if (selectedModel.getItemType() == item.getItemType() && selectedModel.getId() == item.getId()) {
                    if (item.getNumber() == null) {
                        toDel = selectedModel;
                    } else if (Objects.equals(item.getNumber(), selectedModel.getNumber())) {
                        toDel = selectedModel;
                    }
                }
            }
            if (toDel != null) {
                selectedMembers.remove(toDel);
            }
        }
    }

    /**
     * 判断在selectedMembers中是否有相同号码
     */
    public boolean isSelectedInList(SortModel item) {
        // Same test as isInCallWithNumber, but against the picked list.
        SelectedModel compare = toSelectedModel(item, "");
        if (CollectionUtils.isNotEmpty(selectedMembers)) {
            for (SelectedModel selectedModel : selectedMembers) {
                if (compare.getItemType() == selectedModel.getItemType()
                        && compare.getId() == selectedModel.getId()
                        && Objects.equals(item.getNumber(), selectedModel.getNumber())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 更新前缀信息
     */
    public void updatePrefix(SortModel item, String number, String prefix, String prefixedNumber) {
        item.setNumber(number);
        // findSelected matches by type and id only. If nothing matches, it returns a newly built
        // model that is not in the list, so the prefix change is not kept.
        SelectedModel selectedModel = findSelected(item);
        selectedModel.setPrefix(prefix);
        selectedModel.setPrefixedNumber(prefixedNumber);
    }

    /**
     * 查找已选项，取最后一个匹配项
     */
    public SelectedModel findSelected(SortModel item) {
        SelectedModel compare = toSelectedModel(item, "");
        // The last match wins: with two entries for contact 12, the later one is returned. An
        // empty list leaves compare unchanged.
        for (SelectedModel selectedModel : selectedMembers) {
            if (selectedModel.getItemType() == compare.getItemType() && selectedModel.getId() == compare.getId()) {
                compare = selectedModel;
            }
        }
        return compare;
    }

    /**
     * 检查是否包含相同号码
     */
    public boolean containsNumber(String number) {
        // Compares numbers exactly across both lists, picked list first, and ignores type and id.
        if (CollectionUtils.isNotEmpty(selectedMembers)) {
            for (SelectedModel selectedModel : selectedMembers) {
                if (Objects.equals(selectedModel.getNumber(), number)) {
                    return true;
                }
            }
        }
        if (CollectionUtils.isNotEmpty(callMembers)) {
            for (SelectedModel selectedModel : callMembers) {
                if (Objects.equals(selectedModel.getNumber(), number)) {
                    return true;
                }
            }
        }
        return false;
    }

}
