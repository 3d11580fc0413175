package com.jaltalin.linkus.business.main.contact;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.model.NumberItemModel;

import java.util.List;

/**
 * The name, company and email fields of the contact editor. Each row's tag is the label's string
 * id; what is typed is written back to the row's model, so getData() holds the edited values.
 */
public class ContactFieldAdapter extends BaseQuickAdapter<NumberItemModel, BaseViewHolder> {

    public ContactFieldAdapter(List<NumberItemModel> data) {
        super(R.layout.item_contact_field, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, NumberItemModel item) {
        helper.setText(R.id.tv_field_name, item.getTag());
        EditText valueEdit = helper.getView(R.id.et_field_value);
        bindEditText(valueEdit, item);
    }

    /**
     * The edit text keeps one watcher, which writes to whichever model the row shows now.
     */
    static void bindEditText(EditText editText, NumberItemModel item) {
        TextWatcher watcher = (TextWatcher) editText.getTag(R.id.et_field_value);
        if (watcher != null) {
            editText.removeTextChangedListener(watcher);
        }
        editText.setText(item.getNumber());
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setNumber(s.toString());
            }
        };
        editText.setTag(R.id.et_field_value, watcher);
        editText.addTextChangedListener(watcher);
    }
}
