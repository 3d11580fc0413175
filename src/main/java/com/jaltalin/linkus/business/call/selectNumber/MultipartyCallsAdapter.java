/*
 * RecyclerView adapter that shows each participant of a multiparty call, with avatar, name,
 * number, mute icon, remove icon and quality icon. Clicks on the mute, remove and quality views
 * are registered as child clicks for the host to handle. A call to setQualityInfo switches the
 * quality display on for the row of one call.
 */
package com.jaltalin.linkus.business.call.selectNumber;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.model.InCallModel;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.widget.AvatarImageView;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class MultipartyCallsAdapter extends BaseQuickAdapter<InCallModel, BaseViewHolder> {
    /**
     * False until setQualityInfo runs, and nothing shown here sets it back to false.
     */
    boolean qualityEnabled;
    int quality;
    int activeCallId;

    public MultipartyCallsAdapter() {
        super(R.layout.item_multi_party_call_manager);
        addChildClickViewIds(R.id.ivMute, R.id.ivRemove, R.id.ivQuailty);
    }

    /**
     * Only stores the values; the caller must refresh the adapter before rows show the new
     * quality.
     */
    public void setQualityInfo(int activeCallId, int quality) {
        this.qualityEnabled = true;
        this.activeCallId = activeCallId;
        this.quality = quality;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, InCallModel item) {
        AvatarImageView avatar = helper.getView(R.id.ivAvatar);
        String name = item.getCallName();
        String number = item.getCallNumber();
        avatar.loadCircleAvatar(AppHelper.getNumberPhotoJson(number));
        // The number line is hidden when it repeats the name, such as for a caller shown by number
        // only.
        if (Objects.equals(name, number)) {
            helper.setGone(R.id.tvNumber, true);
        } else {
            helper.setGone(R.id.tvNumber, false);
        }
        helper.setText(R.id.tvName, name);
        helper.setText(R.id.tvNumber, number);
        helper.setImageResource(R.id.ivMute, item.isMute() ? R.drawable.call_mute_select : R.drawable.call_mute);
        helper.setImageResource(R.id.ivRemove, R.drawable.call_remove);
        // Until setQualityInfo has run, the quality icon is left as the layout inflates it.
        if (this.qualityEnabled) {
            // Only the row whose call id equals activeCallId shows its quality; other rows get the layout's icon back.
            if (activeCallId == item.getCallId()) {
                // A quality above 2 gets the normal icon, and 2 or below gets the red one; for
                // example, 3 shows normal and 2 shows red.
                if (this.quality > 2) {
                    helper.setImageResource(R.id.ivQuailty, R.drawable.call_quality_option);
                } else {
                    helper.setImageResource(R.id.ivQuailty, R.drawable.call_quality_option_red);
                }
            } else {
                helper.setImageResource(R.id.ivQuailty, R.drawable.call_quality_option);
            }
        }
    }
}
