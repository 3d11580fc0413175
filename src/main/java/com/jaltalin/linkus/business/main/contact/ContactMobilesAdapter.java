package com.jaltalin.linkus.business.main.contact;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.model.NumberItemModel;

import java.util.List;

/**
 * The numbers of the contact editor: number rows (item type 0) with their label, the number and a
 * delete button, then the "add number" row (item type 1). Typed numbers are written back to the
 * row's model.
 */
public class ContactMobilesAdapter extends BaseMultiItemQuickAdapter<NumberItemModel, BaseViewHolder> {

    public ContactMobilesAdapter(List<NumberItemModel> data) {
        super(data);
        addItemType(0, R.layout.item_contacts_mobile);
        addItemType(1, R.layout.item_contacts_add);
        addChildClickViewIds(R.id.iv_delete, R.id.tv_number_tag, R.id.iv_tag, R.id.btn_add_number);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, NumberItemModel item) {
        if (item.getItemType() == 0) {
            helper.setText(R.id.tv_number_tag, item.getTag());
            ContactFieldAdapter.bindEditText(helper.getView(R.id.et_field_value), item);
        }
    }
}
