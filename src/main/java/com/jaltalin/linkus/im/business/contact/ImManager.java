package com.jaltalin.linkus.im.business.contact;

import android.text.TextUtils;

import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.im.ImCache;
import com.jaltalin.linkus.im.business.contact.extGroup.ImExtGroupModel;
import com.jaltalin.linkus.model.ExtGroupModel;
import com.jaltalin.linkus.model.ExtensionModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Selection state shared by the IM screens. For the contact picker: the preselected (default)
 * extensions, which cannot be unpicked, the extensions picked so far (cache), the most the picker
 * takes and the extension group being browsed (-1 for none). For the team member screen: the
 * team's members as given (origin) and sorted (sort), and those marked for removal (delete). The
 * lists handed out are the live ones, so adapters built on them see every change. Picker entries are
 * matched by IM id, member entries as objects.
 */
public class ImManager {
    private static final ImManager instance = new ImManager();

    private final List<ExtensionModel> defaultData = new ArrayList<>();
    private final List<ExtensionModel> cacheData = new ArrayList<>();
    private final List<ExtensionModel> originList = new ArrayList<>();
    private final List<ExtensionModel> sortList = new ArrayList<>();
    private final List<ExtensionModel> deleteData = new ArrayList<>();
    private int maxSelectNum = Integer.MAX_VALUE;
    private int extGroupId = -1;

    public static ImManager getInstance() {
        return instance;
    }

    // ---- contact picker ----

    /** Forgets the picker's selection, limit and group. */
    public void clearData() {
        defaultData.clear();
        cacheData.clear();
        maxSelectNum = Integer.MAX_VALUE;
        extGroupId = -1;
    }

    /** The option's accounts become the preselection; its maxSelectNum limits what is picked. */
    public void setDefaultData(ImContactsActivity.Option option) {
        defaultData.clear();
        maxSelectNum = option.maxSelectNum;
        if (option.alreadySelectedAccounts != null) {
            for (String account : option.alreadySelectedAccounts) {
                defaultData.add(ImCache.getExtensionModelByP2P(account));
            }
        }
    }

    private static int indexOf(List<ExtensionModel> list, ExtensionModel model) {
        if (model != null && !TextUtils.isEmpty(model.getImId())) {
            for (int i = 0; i < list.size(); i++) {
                if (model.getImId().equals(list.get(i).getImId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public boolean isDefault(ExtensionModel model) {
        return indexOf(defaultData, model) > -1;
    }

    public boolean isCached(ExtensionModel model) {
        return indexOf(cacheData, model) > -1;
    }

    /** Picks the extension; returns how many are picked, or -2 when the limit is reached. */
    public int saveCache(ExtensionModel model) {
        if (!isCached(model) && !isDefault(model)) {
            if (cacheData.size() >= maxSelectNum) {
                return -2;
            }
            cacheData.add(model);
        }
        return cacheData.size();
    }

    public void removeCache(ExtensionModel model) {
        int index = indexOf(cacheData, model);
        if (index > -1) {
            cacheData.remove(index);
        }
    }

    /** The group's extensions that have an IM id. */
    private static List<ExtensionModel> extensionsOf(ImExtGroupModel group) {
        boolean all = ExtGroupModel.MEMBER_SELECT_TYPE_ALL.equals(group.getMember_select());
        List<Integer> ids = group.getMember_ext_id_list();
        List<ExtensionModel> list = new ArrayList<>();
        for (ExtensionModel model : new ArrayList<>(ExtensionManager.getInstance().getExtensionList())) {
            if (!TextUtils.isEmpty(model.getImId()) && (all || ids != null && ids.contains(model.getExtId()))) {
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Picks the group's members not picked yet; returns how many are picked, or -2, picking none,
     * when they would pass the limit.
     */
    public int saveCaches(ImExtGroupModel group) {
        List<ExtensionModel> add = new ArrayList<>();
        for (ExtensionModel model : extensionsOf(group)) {
            if (!isCached(model) && !isDefault(model)) {
                add.add(model);
            }
        }
        if (cacheData.size() + add.size() > maxSelectNum) {
            return -2;
        }
        cacheData.addAll(add);
        return cacheData.size();
    }

    public void removeCaches(ImExtGroupModel group) {
        for (ExtensionModel model : extensionsOf(group)) {
            removeCache(model);
        }
    }

    /**
     * Replaces each picked extension by its current version from the extension list, and drops
     * those gone from it or left without an IM id. Nothing changes while the list is empty.
     */
    public void updateCache() {
        Map<String, ExtensionModel> current = new HashMap<>();
        for (ExtensionModel model : new ArrayList<>(ExtensionManager.getInstance().getExtensionList())) {
            if (!TextUtils.isEmpty(model.getImId())) {
                current.put(model.getImId(), model);
            }
        }
        if (current.isEmpty()) {
            return;
        }
        for (int i = cacheData.size() - 1; i >= 0; i--) {
            ExtensionModel model = current.get(cacheData.get(i).getImId());
            if (model == null) {
                cacheData.remove(i);
            } else {
                cacheData.set(i, model);
            }
        }
    }

    public List<ExtensionModel> getCacheData() {
        return cacheData;
    }

    public int getCacheDataSize() {
        return cacheData.size();
    }

    public List<ExtensionModel> getDefaultData() {
        return defaultData;
    }

    /** Preselected then picked, in a new list. */
    public List<ExtensionModel> getAllData() {
        List<ExtensionModel> list = new ArrayList<>(defaultData);
        list.addAll(cacheData);
        return list;
    }

    public int getAllSelectedSize() {
        return defaultData.size() + cacheData.size();
    }

    public int getExtGroupId() {
        return extGroupId;
    }

    public void setExtGroupId(int extGroupId) {
        this.extGroupId = extGroupId;
    }

    // ---- team members ----

    public void setOriginList(List<ExtensionModel> list) {
        originList.clear();
        originList.addAll(list);
    }

    public List<ExtensionModel> getOriginList() {
        return originList;
    }

    public void setSortList(List<ExtensionModel> list) {
        sortList.clear();
        sortList.addAll(list);
    }

    public List<ExtensionModel> getSortList() {
        return sortList;
    }

    /** Forgets the team's members and the removal marks. */
    public void resetTeamMemberList() {
        originList.clear();
        sortList.clear();
        deleteData.clear();
    }

    public List<ExtensionModel> getDeleteData() {
        return deleteData;
    }

    public void addDeleteData(ExtensionModel model) {
        if (!deleteData.contains(model)) {
            deleteData.add(model);
        }
    }

    public void removeDeleteData(ExtensionModel model) {
        deleteData.remove(model);
    }

    public boolean isInDeleteData(ExtensionModel model) {
        return deleteData.contains(model);
    }

    public void resetDeleteData() {
        deleteData.clear();
    }
}
