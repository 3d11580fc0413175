/*
 * Binds NfcTagItem rows read from a tag into a list and turns coded values into localized text.
 * Items keyed KEY_TEN, KEY_TWELVE and KEY_TWENTY show the basic, LAN and WAN section headings.
 * Several known keys have their values mapped to string resources, and KEY_SEVEN's value is shown
 * as elapsed time. Any other value is displayed as it is.
 */
package com.jaltalin.linkus.business.nfc;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.libs.util.DateTimeUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class NFCReadItemAdapter extends BaseQuickAdapter<NfcTagItem, BaseViewHolder> {
    public NFCReadItemAdapter(List<NfcTagItem> data) {
        super(R.layout.item_nfc_read, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, NfcTagItem item) {

        // Only these three keys show a heading, and every other row hides it, because recycled
        // views may still carry a heading from an earlier row.
        if (NfcTagKeys.KEY_TEN.equals(item.getKey())) {
            holder.setText(R.id.tvSection, R.string.nfc_tag_basic);
            holder.setGone(R.id.tvSection, false);
        } else if (NfcTagKeys.KEY_TWELVE.equals(item.getKey())) {
            holder.setText(R.id.tvSection, R.string.nfc_tag_lan);
            holder.setGone(R.id.tvSection, false);
        } else if (NfcTagKeys.KEY_TWENTY.equals(item.getKey())) {
            holder.setText(R.id.tvSection, R.string.nfc_tag_wan);
            holder.setGone(R.id.tvSection, false);
        } else {
            holder.setGone(R.id.tvSection, true);
        }


        if (NfcTagKeys.KEY_TEN.equals(item.getKey())) {

            int valueResId;

            // Unrecognised values fall back to the single-mode text.
            if (NfcTagKeys.KEY_ONE_Y.equals(item.getValue())) {
                valueResId = R.string.nfc_ethernet_mode_dual;
            } else if (NfcTagKeys.KEY_TWO_Z.equals(item.getValue())) {
                valueResId = R.string.nfc_ethernet_mode_bridge;
            } else {
                valueResId = R.string.nfc_ethernet_mode_single;
            }
            holder.setText(R.id.tvValue, valueResId);
        } else if (NfcTagKeys.KEY_ELEVEN.equals(item.getKey())) {
            // KEY_ONE_B maps to the WAN label; any other value, including null, shows LAN.
            int valueResId = NfcTagKeys.KEY_ONE_B.equals(item.getValue()) ? R.string.nfc_tag_wan : R.string.nfc_tag_lan;
            holder.setText(R.id.tvValue, valueResId);
        } else if (NfcTagKeys.KEY_TWELVE.equals(item.getKey())) {
            int valueResId;
            // KEY_TWELVE and KEY_TWENTY share the same mapping, with DHCP as the fallback.
            if (NfcTagKeys.KEY_TWO_E.equals(item.getValue())) {
                valueResId = R.string.nfc_wan_pppoe;
            } else if (NfcTagKeys.KEY_ONE_D.equals(item.getValue())) {
                valueResId = R.string.nfc_wan_static_ip_address;
            } else {
                valueResId = R.string.nfc_wan_dhcp;
            }
            holder.setText(R.id.tvValue, valueResId);
        } else if (NfcTagKeys.KEY_TWENTY.equals(item.getKey())) {
            int valueResId;

            if (NfcTagKeys.KEY_TWO_E.equals(item.getValue())) {
                valueResId = R.string.nfc_wan_pppoe;
            } else if (NfcTagKeys.KEY_ONE_D.equals(item.getValue())) {
                valueResId = R.string.nfc_wan_static_ip_address;
            } else {
                valueResId = R.string.nfc_wan_dhcp;
            }
            holder.setText(R.id.tvValue, valueResId);
        } else if (NfcTagKeys.KEY_SEVEN.equals(item.getKey())) {
            try {
                // The value is read as seconds since the epoch, like now, so diff is the elapsed
                // time in seconds.
                long uptime = Long.parseLong(item.getValue());
                long now = System.currentTimeMillis() / 1000;
                long diff = now - uptime;
                String diffTxt;
                // Only more than 86400 seconds adds a day count: for diff 90061, the remainder
                // 90061 % 86400 = 3661 is formatted as the time after the day text, while exactly
                // 86400 takes the else branch.
                if (diff > 1 * 24 * 60 * 60) {
                    String day = DateTimeUtils.formatDays(diff);
                    String time = DateTimeUtils.formatDurationPadded((int) (diff % (24 * 60 * 60)));
                    diffTxt = day + getContext().getString(R.string.nfc_day) + time;
                } else {
                    diffTxt = DateTimeUtils.formatDurationPadded((int) diff);
                }

                holder.setText(R.id.tvValue, diffTxt);
                // A zero timestamp is shown blank, replacing the text set above.
                if (uptime == 0) {
                    holder.setText(R.id.tvValue, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A missing or non-numeric value blanks the field instead of failing the bind.
                holder.setText(R.id.tvValue, "");
            }
        } else {
            holder.setText(R.id.tvValue, item.getValue());
        }
        // Every row's label comes from the item's resource id.
        holder.setText(R.id.tvTag, item.getLabelResId());
    }
}
