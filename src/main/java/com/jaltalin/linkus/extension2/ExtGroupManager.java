/*
 * Reads and writes extension groups through the database DAO and records which group is selected
 * by its expanded flag. Under a P-series login, getSelectedGroup keeps that flag on exactly one
 * group, and the member-count and name helpers build on it. Sync code replaces the stored groups
 * through saveGroups and deleteGroups.
 */
package com.jaltalin.linkus.extension2;

import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.model.ExtGroupModel;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.utils.wcdb.DatabaseManager;

import java.util.List;

public class ExtGroupManager {
    private static ExtGroupManager instance;

    /**
     * Lazily creates the single shared instance, taking the lock only while it is still null.
     */
    public static ExtGroupManager getInstance() {
        if (instance == null) {
            synchronized (ExtGroupManager.class) {
                if (instance == null) instance = new ExtGroupManager();
            }
        }
        return instance;
    }

    /**
     * 查询所有分机组
     */
    public List<ExtGroupModel> getAllGroups() {
        return DatabaseManager.getInstance().getDatabase().getExtGroupDao().getAll();
    }

    /**
     * 查询选中分机组成员数
     */
    public int getSelectedMemberCount() {
        ExtGroupModel selectedGroup = getSelectedGroup();
        if (selectedGroup != null) {
            // A group set to all members counts every local extension; otherwise the stored member
            // id list decides, and a missing or empty list gives 0.
            if (ExtGroupModel.MEMBER_SELECT_TYPE_ALL.equals(selectedGroup.getMember_select())) {
                return ExtensionManager.getInstance().getExtensionList().size();
            } else if (CollectionUtils.isNotEmpty(selectedGroup.getMember_ext_id_list())) {
                return selectedGroup.getMember_ext_id_list().size();
            }
        }
        return 0;
    }

    /**
     * 查询选中分机组
     */
    public ExtGroupModel getSelectedGroup() {
        // Outside a P-series login no group is ever selected.
        if (LoginManager.isPSeriesLogin()) {
            List<ExtGroupModel> selectedGroups = DatabaseManager.getInstance().getDatabase().getExtGroupDao().getExpanded();
            List<ExtGroupModel> all = this.getAllGroups();
            if (!CollectionUtils.isNotEmpty(all)) return null;
            if (CollectionUtils.isNotEmpty(selectedGroups)) {
                // More than one expanded group is reset so that only the first group is expanded;
                // none expanded selects the first group; exactly one is left as it is.
                if (selectedGroups.size() > 1) {
                    DatabaseManager.getInstance().getDatabase().getExtGroupDao().setAllExpanded(0);
                    ExtGroupModel extGroupModel = all.get(0);
                    extGroupModel.setExpanded(true);
                    DatabaseManager.getInstance().getDatabase().getExtGroupDao().update(extGroupModel);
                }
            } else {
                ExtGroupModel extGroupModel = all.get(0);
                extGroupModel.setExpanded(true);
                DatabaseManager.getInstance().getDatabase().getExtGroupDao().update(extGroupModel);
            }
            // Re-queries the expanded rows so the returned group reflects any update made above.
            return DatabaseManager.getInstance().getDatabase().getExtGroupDao().getExpanded().get(0);
        } else {
            return null;
        }
    }

    /**
     * 查询选中分机组名称
     */
    public String getSelectedGroupName() {
        ExtGroupModel selectedGroup = getSelectedGroup();
        if (selectedGroup != null) {
            return selectedGroup.getName();
        }
        return "";
    }

    /**
     * 是否有分机组
     */
    public boolean hasGroups() {
        return CollectionUtils.isNotEmpty(getAllGroups());
    }

    /**
     * 设置（修改）分机组名
     */
    public void setGroupName(String value) {
        // Makes the group whose name equals value the selected one. Every flag is cleared first,
        // so if no name matches, the next getSelectedGroup call falls back to the first group.
        DatabaseManager.getInstance().getDatabase().getExtGroupDao().setAllExpanded(0);
        DatabaseManager.getInstance().getDatabase().getExtGroupDao().setExpandedByName(1, value);
    }

    /**
     * 通过id查询分机组
     */
    public ExtGroupModel getGroupById(int id) {
        // An id of -1 is treated as no id and yields null without a query.
        if (id != -1) {
            List<ExtGroupModel> groups = DatabaseManager.getInstance().getDatabase().getExtGroupDao().getById(id);
            if (CollectionUtils.isNotEmpty(groups)) return groups.get(0);
        }
        return null;
    }

    /**
     * 保存（添加）分机组
     */
    public void saveGroups(List<ExtGroupModel> values) {
        DatabaseManager.getInstance().getDatabase().getExtGroupDao().insertAndReturnIdsList(values);
    }

    /**
     * 删除分机组
     */
    public void deleteGroups(List<ExtGroupModel> values) {
        DatabaseManager.getInstance().getDatabase().getExtGroupDao().deleteList(values);
    }

}
