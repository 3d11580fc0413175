/*
 * Binds each WAN row of the NFC write page. The type row shows a section header and a read-only
 * label for DHCP, static or PPPoE, and every other row shows an edit field whose text is copied
 * back into the row's NfcTagItem. Because rows are recycled, the current item's text watcher is
 * kept in the field's tag, removed on rebind, and attached only while the field has focus.
 */
package com.jaltalin.linkus.business.nfc;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.dialer.SimpleTextWatcher;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * NFC写入界面第二个RecyclerView
 */
public class NFCWriteWANItemAdapter extends BaseQuickAdapter<NfcTagItem, BaseViewHolder> {
    public NFCWriteWANItemAdapter(List<NfcTagItem> data) {
        super(R.layout.item_nfc_write, data);
        addChildClickViewIds(R.id.tvValue);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, NfcTagItem item) {
        // Removing the watcher left by the previous binding stops it from writing this item's text
        // into an earlier item.
        Object previousWatcher = helper.getView(R.id.etValue).getTag(R.id.etValue);
        if (previousWatcher instanceof SimpleTextWatcher) {
            ((EditText) helper.getView(R.id.etValue)).removeTextChangedListener((SimpleTextWatcher) previousWatcher);
        }
        helper.setText(R.id.tvTag, item.getLabelResId());
        // Set while no watcher is attached, so filling the field does not write back into the
        // item.
        helper.setText(R.id.etValue, item.getValue());
        helper.setVisible(R.id.ivRequired, item.isVisible());
        helper.setEnabled(R.id.tvValue, item.isEditable());

        if (NfcTagKeys.KEY_WAN_TYPE.equals(item.getKey())) {
            helper.setGone(R.id.tvSection, false);
            helper.setText(R.id.tvSection, R.string.nfc_tag_wan);

            helper.setGone(R.id.tvValue, false);
            helper.setGone(R.id.etValue, true);
            // Any value other than static or PPPoE, including an empty one, is shown as DHCP.
            helper.setText(R.id.tvValue, NfcTagKeys.WAN_STATIC.equals(item.getValue()) ? R.string.nfc_wan_static_ip_address : (NfcTagKeys.WAN_PPPOE.equals(item.getValue()) ? R.string.nfc_wan_pppoe : R.string.nfc_wan_dhcp));
        } else {
            helper.setGone(R.id.tvSection, true);
            helper.setGone(R.id.tvValue, true);
            helper.setGone(R.id.etValue, false);
        }

        EditText etValue = helper.getView(R.id.etValue);
        // PPPoE credentials take free text up to 255 characters. Address fields take at most 16
        // digits and dots, which fits 255.255.255.255.
        if (NfcTagKeys.KEY_PPPOE_USERNAME.equals(item.getKey()) || NfcTagKeys.KEY_PPPOE_PASSWORD.equals(item.getKey())) {
            etValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(255)});
            etValue.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            etValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
            etValue.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        }

        helper.setVisible(R.id.ivRequired, item.isVisible());

        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String key = etValue.getText().toString();
                item.setValue(key);
            }
        };

        etValue.setTag(R.id.etValue, textWatcher);
        // A field that already has focus gets the watcher now, because no focus change will come
        // to attach it.
        if (etValue.hasFocus()) {
            etValue.addTextChangedListener(textWatcher);
        }

        etValue.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                etValue.addTextChangedListener(textWatcher);
            } else {
                etValue.removeTextChangedListener(textWatcher);
            }
        });

        // Tapping the label moves focus into the field, and the focus change attaches the watcher.
        helper.getView(R.id.tvTag).setOnClickListener(v -> etValue.requestFocus());
    }
}
