/*
 * Renders each contact number row: the label comes from the item's string resource tag, the value
 * from its number, and the icons from the tag. Fax rows hide the message icon and show a phone
 * icon, the email row shows an email icon in its place, and every other row shows both message and
 * phone icons. Clicks are reported for both icons, long presses only for the second.
 */
package com.jaltalin.linkus.business.main.contact;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.model.NumberItemModel;

import java.util.List;

/**
 * Description: 列表适配器
 */
public class ContactDetailNumberAdapter extends BaseQuickAdapter<NumberItemModel, BaseViewHolder> {
    ContactDetailNumberAdapter(@Nullable List<NumberItemModel> data) {
        super(R.layout.item_contact_detail, data);
        //设置点击监听的布局id
        addChildClickViewIds(R.id.iv_tag1, R.id.iv_tag2);
        //设置长按监听器布局id
        addChildLongClickViewIds(R.id.iv_tag2);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, NumberItemModel item) {
        int tag = item.getTag();
        helper.setText(R.id.tv_tag, tag);
        helper.setText(R.id.tv_value, item.getNumber());

        if (tag == R.string.contacts_home_fax || tag == R.string.contacts_work_fax) {
            helper.setVisible(R.id.iv_tag1, false);
            helper.setImageResource(R.id.iv_tag2, R.drawable.selector_phone);
        } else if (tag == R.string.feedback_email) {
            helper.setVisible(R.id.iv_tag1, false);
            helper.setImageResource(R.id.iv_tag2, R.drawable.selector_email);
        }else {
            helper.setVisible(R.id.iv_tag1, true);
            helper.setImageResource(R.id.iv_tag1, R.drawable.selector_message);
            helper.setImageResource(R.id.iv_tag2, R.drawable.selector_phone);
        }

        // The last row hides its divider and every other row shows it, which also resets views
        // that are reused.
        if (helper.getLayoutPosition() == getData().size() - 1) {
            helper.setVisible(R.id.divider, false);
        } else {
            helper.setVisible(R.id.divider, true);
        }
    }
}
