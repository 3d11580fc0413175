/*
 * Binds each AudioItem to an item_popup_sound row, showing its name, its icon and a selection
 * mark. The last row hides its divider and uses the bottom-rounded background, while every other
 * row keeps the divider and the plain item selector.
 */
package com.jaltalin.linkus.widget.popup.audio;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AudioAdapter extends BaseQuickAdapter<AudioItem, BaseViewHolder> {

    public AudioAdapter(@Nullable List<AudioItem> data) {
        super(R.layout.item_popup_sound, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, AudioItem item) {
        helper.setText(R.id.tv_sound_name, item.getName());
        helper.setImageResource(R.id.iv_sound, item.getImageRes());
        // setVisible takes the item's selection flag, so only items built as selected show the
        // mark.
        helper.setVisible(R.id.iv_sound_selector, item.isSelected());

        if (item.isLast()) {
            helper.setGone(R.id.line_divider, true);
            helper.setBackgroundResource(R.id.cl_sound, R.drawable.selector_bottom_round_rect);
        } else {
            helper.setGone(R.id.line_divider, false);
            helper.setBackgroundResource(R.id.cl_sound, R.drawable.selector_dialog_item);
        }
    }
}
