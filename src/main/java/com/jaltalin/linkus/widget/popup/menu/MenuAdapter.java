/*
 * Binds MenuItems to item_popup_menu rows using their title string and icon resource ids, with the
 * text always set to gray. The divider is hidden on the last row. The background is a top-rounded,
 * bottom-rounded or plain selector, chosen from the item's first and last flags.
 */
package com.jaltalin.linkus.widget.popup.menu;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MenuAdapter extends BaseQuickAdapter<MenuItem, BaseViewHolder> {

    public MenuAdapter(@Nullable List<MenuItem> data) {
        super(R.layout.item_popup_menu, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, MenuItem item) {
        helper.setText(R.id.tv_menu_name, item.getTitleRes());
        helper.setImageResource(R.id.iv_menu, item.getIconRes());
        helper.setGone(R.id.line_divider, item.isLast());
        helper.setTextColorRes(R.id.tv_menu_name, R.color.gray_9);

        // first is checked before last, so an item flagged as both, as in a one-item menu, gets
        // the top-rounded background.
        if (item.isFirst()) {
            helper.setBackgroundResource(R.id.cl_menu, R.drawable.selector_top_round_rect);
        } else if (item.isLast()) {
            helper.setBackgroundResource(R.id.cl_menu, R.drawable.selector_bottom_round_rect);
        } else {
            helper.setBackgroundResource(R.id.cl_menu, R.drawable.selector_dialog_item);
        }


    }
}
