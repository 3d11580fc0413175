/*
 * Binds GroupItems into item_popup_group rows. Each row shows a name, a selection mark and, when
 * the adapter's showCount flag is on, a count in parentheses. When the item's tag is a
 * PhoneBookModel whose tag text is non-empty, the row also shows a label styled by that model's
 * status. showCount is fixed for each adapter and applies to every row.
 */
package com.jaltalin.linkus.widget.popup.group;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.model.PhoneBookModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GroupAdapter extends BaseQuickAdapter<GroupItem, BaseViewHolder> {


    private boolean showCount;

    public GroupAdapter(@Nullable List<GroupItem> data, boolean showCount) {
        super(R.layout.item_popup_group, data);

        this.showCount = showCount;
    }


    @Override
    protected void convert(@NotNull BaseViewHolder helper, GroupItem item) {
        ImageView group = (ImageView) helper.getView(R.id.iv_group_selector);
        TextView groupName = (TextView) helper.getView(R.id.tv_group_name);
        TextView groupCount = (TextView) helper.getView(R.id.tv_group_count);
        TextView tvCrmTag = (TextView) helper.getView(R.id.tv_crm_tag);

        if (item.isSelected()) {
            group.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space the mark occupies for unselected rows.
            group.setVisibility(View.INVISIBLE);
        }

        if (showCount) {
            groupCount.setVisibility(View.VISIBLE);
            // The count is the item's index, and the unset default of -1 is shown as 0. For
            // example, index -1 gives "(0)" and index 12 gives "(12)".
            groupCount.setText("(" + (item.getIndex() > -1 ? item.getIndex() : 0) + ")");
        } else {
            groupCount.setVisibility(View.INVISIBLE);
        }

        // Only PhoneBookModel tags affect the label; a null tag or a tag of another type leaves
        // tv_crm_tag as it is.
        if (item.getTag() != null && item.getTag() instanceof PhoneBookModel) {
            PhoneBookModel phoneBookModel = (PhoneBookModel) item.getTag();
            if (!TextUtils.isEmpty(phoneBookModel.getTag())) {
                tvCrmTag.setVisibility(View.VISIBLE);
                // Status 1 gets the admin text color and background, and any other status gets the
                // disabled color and background.
                if (phoneBookModel.getStatus() == 1) {
                    helper.setTextColorRes(R.id.tv_crm_tag, R.color.admin_tv_color);
                    helper.setBackgroundResource(R.id.tv_crm_tag, R.drawable.admin_rect);
                } else {
                    helper.setTextColorRes(R.id.tv_crm_tag, R.color.crm_disable_tv_color);
                    helper.setBackgroundResource(R.id.tv_crm_tag, R.drawable.crm_disable_rect);
                }
            } else {
                tvCrmTag.setVisibility(View.GONE);
            }
        }
        groupName.setText(item.getName());

    }
}
