/*
 * Binds S-series presence rows. Each row shows a check mark when presenceid equals currentid, and
 * a more icon on ivOption, which is registered as a child click target. Ids "0" to "4" map to
 * available, away, do not disturb, lunch break and business trip, each with its own label and
 * icon.
 */
package com.jaltalin.linkus.business.setting.presence;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.model.PresenceModel;

import java.util.List;
import java.util.Objects;

/**
 * description: S系列
 */
public class SSeriesPresenceAdapter extends BaseQuickAdapter<PresenceModel, BaseViewHolder> {
    SSeriesPresenceAdapter(List<PresenceModel> presenceModels) {
        super(R.layout.item_presence, presenceModels);
        addChildClickViewIds(R.id.ivOption);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, PresenceModel presence) {
        String presenceid = presence.getPresenceid();
        String currentid = presence.getCurrentid();
        // Objects.equals tolerates a null on either side; a check mark appears only on a match.
        if (Objects.equals(presenceid, currentid)) {
            holder.setImageResource(R.id.ivSelect, R.drawable.presence_select);
        } else {
            holder.setImageResource(R.id.ivSelect, 0);
        }
        holder.setImageResource(R.id.ivOption, R.drawable.icon_more);
        // Ids other than "0" to "4" match no case, so the label, tag icon and divider are not set
        // here.
        switch (presenceid) {
            case "0":
                // The divider is hidden for id "0" and shown for the other four ids.
                holder.setVisible(R.id.line, false);
                holder.setText(R.id.tvDesc, R.string.presence_available);
                holder.setImageResource(R.id.ivTag, R.drawable.status_available);
                break;
            case "1":
                holder.setVisible(R.id.line, true);
                holder.setText(R.id.tvDesc, R.string.presence_away);
                holder.setImageResource(R.id.ivTag, R.drawable.status_away);
                break;
            case "2":
                holder.setVisible(R.id.line, true);
                holder.setText(R.id.tvDesc, R.string.presence_dnd);
                holder.setImageResource(R.id.ivTag, R.drawable.status_dnd);
                break;
            case "3":
                holder.setVisible(R.id.line, true);
                holder.setText(R.id.tvDesc, R.string.presence_lunch_break);
                holder.setImageResource(R.id.ivTag, R.drawable.status_lunch_break);
                break;
            case "4":
                holder.setVisible(R.id.line, true);
                holder.setText(R.id.tvDesc, R.string.presence_business_trip);
                holder.setImageResource(R.id.ivTag, R.drawable.status_on_trip);
                break;
        }
    }
}
