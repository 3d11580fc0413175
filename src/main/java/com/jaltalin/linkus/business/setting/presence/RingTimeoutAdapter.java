/*
 * Binds ring timeout choices whose values are seconds. A tag of 0 marks the custom row.
 * getSelectedValue reads the chosen value back for the activity.
 */
package com.jaltalin.linkus.business.setting.presence;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.model.TagModel;

import java.util.List;

/**
 * description: 所设值单位是秒
 */
public class RingTimeoutAdapter extends BaseQuickAdapter<TagModel, BaseViewHolder> {
    RingTimeoutAdapter(@Nullable List<TagModel> data) {
        super(R.layout.item_ring_timeout, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TagModel tag) {
        int tagTime = tag.getTag();
        // The custom row shows the custom label plus its value column. Preset rows show "<n>s" and
        // hide the value column.
        if (tagTime == 0) { //Custom
            holder.setText(R.id.tvTag, R.string.call_prefix_custom);
            holder.setVisible(R.id.tvValue, true);
        } else {
            holder.setText(R.id.tvTag, tagTime + "s");
            holder.setVisible(R.id.tvValue, false);
        }
        holder.setText(R.id.tvValue, TextUtils.isEmpty(tag.getValue()) ? "" : tag.getValue() + "s");
        holder.setVisible(R.id.ivSelect, tag.isSelect());
        // No divider above the first row.
        holder.setVisible(R.id.line, holder.getAdapterPosition() == 0 ? false : true);
    }

    /**
     * Parses the value of the first selected tag; for example, a selected 60 preset has value "60"
     * and returns 60. With nothing selected it returns 30.
     */
    int getSelectedValue() {
        for (TagModel item : getData()) {
            if (item.isSelect()) {
                return Integer.parseInt(item.getValue());
            }
        }
        return 30;
    }
}
