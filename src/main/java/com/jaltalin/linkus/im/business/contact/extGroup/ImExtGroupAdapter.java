/*
 * Renders each extension group as a row with its name, member count and a checkbox. The checkbox
 * image comes from isDefault and isCache, which both apply isSelected to a different ImManager
 * member list. The owning fragment calls the same two checks when the checkbox is tapped, so
 * drawing and click handling share one rule.
 */
package com.jaltalin.linkus.im.business.contact.extGroup;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.im.business.contact.ImManager;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.model.ExtGroupModel;
import com.jaltalin.linkus.model.ExtensionModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 分机组列表适配器
 */
public class ImExtGroupAdapter extends BaseQuickAdapter<ImExtGroupModel, BaseViewHolder> {

    public ImExtGroupAdapter(@Nullable List<ImExtGroupModel> data) {
        super(R.layout.item_im_ext_group, data);
        // Only the checkbox image reports child clicks; taps elsewhere on the row go to the
        // ordinary item-click listener.
        addChildClickViewIds(R.id.iv_select);
    }

    /**
     * A group counts as selected when every one of its members is in imList. For example, count 3
     * with member ids [1,2,3] and imList ids 1,2,3,9 counts down 3→0 and returns true. A "select
     * all" group instead compares imList's size with the full extension list's size.
     */
    private boolean isSelected(ImExtGroupModel model, List<ExtensionModel> imList) {
        boolean isSelectAll = ExtGroupModel.MEMBER_SELECT_TYPE_ALL.equals(model.getMember_select());
        if (isSelectAll) {
            return imList.size() == ExtensionManager.getInstance().getExtensionList().size();
        } else {
            int size = model.getCount();
            // An empty group is never shown as selected.
            if (size == 0) {
                return false;
            }
            // imList cannot hold every member if it has fewer entries than the group, so the scan
            // is skipped.
            if (size > imList.size()) {
                return false;
            }
            List<Integer> list = model.getMember_ext_id_list();
            for (ExtensionModel m : imList) {
                if (list.indexOf(m.getExtId()) > -1) {
                    size--;
                }
            }
            return size == 0;
        }
    }

    protected boolean isCache(ImExtGroupModel item) {
        return isSelected(item, ImManager.getInstance().getAllData());
    }

    protected boolean isDefault(ImExtGroupModel item) {
        return isSelected(item, ImManager.getInstance().getDefaultData());
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, ImExtGroupModel item) {
        TextView name = holder.getView(R.id.tv_group_name);
        TextView count = holder.getView(R.id.tv_group_count);
        // A group that is not "select all" and has no member ids cannot be selected. Order matters
        // here: disabled wins over default, and default wins over cached.
        boolean isDisable = !ExtGroupModel.MEMBER_SELECT_TYPE_ALL.equals(item.getMember_select())
                && !CollectionUtils.isNotEmpty(item.getMember_ext_id_list());
        if (isDisable) {
            holder.setImageResource(R.id.iv_select, R.drawable.icon_checkbox_disable);
        } else if (isDefault(item)) {
            holder.setImageResource(R.id.iv_select, R.drawable.icon_checkbox_default);
        } else if (isCache(item)) {
            holder.setImageResource(R.id.iv_select, R.drawable.icon_checkbox_checked);
        } else {
            holder.setImageResource(R.id.iv_select, R.drawable.icon_checkbox_unchecked);
        }
        // A negative count is displayed as 0.
        count.setText("(" + (item.getCount() > -1 ? item.getCount() : 0) + ")");
        name.setText(item.getName());
    }
}
