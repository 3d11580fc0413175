/*
 * Shows presence statuses in two row layouts: ordinary statuses and a temporary-setting entry. For
 * ordinary rows, convert compares each row's status with the status to highlight. That is
 * currentStatus when it is set, otherwise the presence text from PresenceManager. The matching row
 * gets a check mark and, when temporaryExpireTime is nonzero, an "until" time. The owning activity
 * sets both fields before calling setList or notifyDataSetChanged, so every redrawn row is checked
 * against the same values.
 */
package com.jaltalin.linkus.business.setting.presence;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.im.common.util.sys.TimeUtil;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.PSeriesPresenceModel;
import com.jaltalin.linkus.extension.PresenceManager;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public class PSeriesPresenceAdapter extends BaseMultiItemQuickAdapter<PSeriesPresenceModel, BaseViewHolder> {

    /**
     * These codes must match the item types the models report, because the base adapter picks each
     * row's layout from them.
     */
    private static int itemTypeNormal = 0;
    private static int itemTypeTemporary = 1;

    /**
     * Status chosen on this screen after a successful update; null means fall back to the
     * manager's presence text.
     */
    private String currentStatus;
    /**
     * Temporary status expiry in seconds since the epoch; 0 means no temporary status is active.
     */
    private int temporaryExpireTime;

    PSeriesPresenceAdapter(@Nullable List<PSeriesPresenceModel> data) {
        super(data);
        addItemType(itemTypeNormal, R.layout.item_presence);
        addItemType(itemTypeTemporary, R.layout.item_presence_temporary);
        // Registers ivOption so taps on it reach the item child click listener instead of the row
        // click listener.
        addChildClickViewIds(R.id.ivOption);
    }

    void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    void setTemporaryExpireTime(int temporaryExpireTime) {
        this.temporaryExpireTime = temporaryExpireTime;
    }

    int getTemporaryExpireTime() {
        return temporaryExpireTime;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, PSeriesPresenceModel model) {
        int itemViewType = holder.getItemViewType();
        if (itemViewType == itemTypeNormal) {
            String status = model.getStatus();
            String presenceId = PresenceManager.getInstance().getPresenceText();
            Logger.info("PSeriesPresenceAdapter presenceId = %s， status = %s， currentStatus = %s", presenceId, status, currentStatus);
            // A locally set status wins over the manager's text, so the row the user just picked
            // is highlighted without a reload.
            if (currentStatus != null) {
                presenceId = currentStatus;
            }

            // A row whose status is "temporarily" hides its selection icon; every other row keeps
            // the view visible and only swaps its image below.
            if ("temporarily".equals(status)) {
                holder.setVisible(R.id.ivSelect, false);
            } else {
                holder.setVisible(R.id.ivSelect, true);
            }

            if (Objects.equals(status, presenceId)) {
                holder.setImageResource(R.id.ivSelect, R.drawable.presence_select);
                // Seconds become milliseconds through a long multiply, so large values do not
                // overflow int; for example 90 becomes 90000 ms for the Date.
                long expire = temporaryExpireTime * 1000L;
                if (temporaryExpireTime != 0) {
                    holder.setGone(R.id.tvTemporaryDesc, false);
                    Date date = new Date(expire);
                    holder.setText(R.id.tvTemporaryDesc, getContext().getString(R.string.settings_presence_temporary_until, TimeUtil.getStringTime(date)));
                } else {
                    holder.setGone(R.id.tvTemporaryDesc, true);
                }
            } else {
                // Resource 0 clears the image, so rows that do not match keep an empty icon slot
                // and no expiry text.
                holder.setImageResource(R.id.ivSelect, 0);
                holder.setGone(R.id.tvTemporaryDesc, true);
            }

            // Only "available" hides the divider. Unknown statuses skip every case, so their text
            // and icon stay as the view last had them. A null status throws NullPointerException
            // at this switch.
            switch (status) {
                case "available":
                    holder.setVisible(R.id.line, false);
                    holder.setText(R.id.tvDesc, R.string.presence_available);
                    holder.setImageResource(R.id.ivTag, R.drawable.status_available);
                    break;
                case "away":
                    holder.setVisible(R.id.line, true);
                    holder.setText(R.id.tvDesc, R.string.presence_away);
                    holder.setImageResource(R.id.ivTag, R.drawable.status_away);
                    break;
                case "do_not_disturb":
                    holder.setVisible(R.id.line, true);
                    holder.setText(R.id.tvDesc, R.string.presence_dnd);
                    holder.setImageResource(R.id.ivTag, R.drawable.status_dnd);
                    break;
                case "launch":
                    holder.setVisible(R.id.line, true);
                    holder.setText(R.id.tvDesc, R.string.presence_lunch_break);
                    holder.setImageResource(R.id.ivTag, R.drawable.status_lunch_break);
                    break;
                case "business_trip":
                    holder.setVisible(R.id.line, true);
                    holder.setText(R.id.tvDesc, R.string.presence_business_trip);
                    holder.setImageResource(R.id.ivTag, R.drawable.status_on_trip);
                    break;
                case "off_work":
                    holder.setVisible(R.id.line, true);
                    holder.setText(R.id.tvDesc, R.string.settings_presence_off_work);
                    holder.setImageResource(R.id.ivTag, R.drawable.status_off_work);
                    break;
                default:
                    break;
            }

            holder.setImageResource(R.id.ivOption, R.drawable.icon_more);
        } else if (itemViewType == itemTypeTemporary) {
            holder.setText(R.id.tvDesc, R.string.settings_presence_temporary_setting);
            holder.setImageResource(R.id.ivOption, R.drawable.arrows_right);
        }
    }
}
