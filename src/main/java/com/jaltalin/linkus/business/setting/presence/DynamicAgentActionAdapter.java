/*
 * Renders agent-action tag models as a list: each numeric tag becomes a localized label, and a
 * check mark shows on selected rows. It also reports the value of the selected model. Every row
 * hides its value text, and only the first row hides the divider line.
 */
package com.jaltalin.linkus.business.setting.presence;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.model.TagModel;

import java.util.List;

/**
 * 动态代理动作列表
 */
public class DynamicAgentActionAdapter extends BaseQuickAdapter<TagModel, BaseViewHolder> {

    DynamicAgentActionAdapter(@Nullable List<TagModel> data) {
        super(R.layout.item_agent_action, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TagModel model) {
        // Only tags 0 to 3 set the label text; any other tag leaves tvTag as it was.
        int tag = model.getTag();
        if (tag == 0) {
            holder.setText(R.id.tvTag, getContext().getString(R.string.presence_agent_action_no_action));
        } else if (tag == 1) {
            holder.setText(R.id.tvTag, getContext().getString(R.string.presence_agent_action_login));
        } else if (tag == 2) {
            holder.setText(R.id.tvTag, getContext().getString(R.string.presence_agent_action_logout));
        } else if (tag == 3) {
            holder.setText(R.id.tvTag, getContext().getString(R.string.presence_agent_action_pause));
        }
        holder.setGone(R.id.tvValue, true);
        holder.setVisible(R.id.ivSelect, model.isSelect());
        holder.setVisible(R.id.line, holder.getAdapterPosition() != 0);
    }

    /**
     * Scans in list order and returns the value of the first selected model. It returns
     * "no_action" when no model is selected or the list is empty.
     */
    String getSelectedValue() {
        List<TagModel> list = getData();
        for (TagModel model : list) {
            if (model.isSelect()) {
                return model.getValue();
            }
        }
        return "no_action";
    }
}
