/*
 * Binds editable NFC tag rows. Each NfcTagItem gets a label and an optional section header, plus
 * either a read-only text for the two mode-type keys or an EditText whose typed text is stored
 * back into the item. Rows are recycled, so convert removes the previous row's text listener and
 * resets visibility and input rules on every bind. It keeps the current listener in the field's
 * tag so the next bind can find and remove it. Taps on the value text are reported to the
 * adapter's child-click listener.
 */
package com.jaltalin.linkus.business.nfc;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.dialer.SimpleTextWatcher;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class NFCWriteCommonItemAdapter extends BaseQuickAdapter<NfcTagItem, BaseViewHolder> {

    public NFCWriteCommonItemAdapter(List<NfcTagItem> data) {
        super(R.layout.item_nfc_write, data);
        this.addChildClickViewIds(R.id.tvValue);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, NfcTagItem item) {
        EditText boundField = helper.getView(R.id.etValue);
        // A recycled view may still carry the watcher of the row it showed before; if left
        // attached, typing here would overwrite that other item's value.
        Object previousWatcher = boundField.getTag(R.id.etValue);
        if (previousWatcher instanceof TextWatcher) {
            boundField.removeTextChangedListener((TextWatcher) previousWatcher);
        }
        // Section headers appear above the ethernet mode row (basic) and the IP address row (LAN).
        // Every other row hides the header, which also clears one left over from a recycled row.
        if (R.string.nfc_tag_ethernet_mode == item.getLabelResId()) {
            helper.setText(R.id.tvSection, R.string.nfc_tag_basic);
            helper.setGone(R.id.tvSection,false);
        } else if (R.string.nfc_tag_ip_addtess == item.getLabelResId()) {
            helper.setText(R.id.tvSection, R.string.nfc_tag_lan);
            helper.setGone(R.id.tvSection,false);
        } else {
            helper.setGone(R.id.tvSection,true);
        }

        helper.setText(R.id.tvTag, item.getLabelResId());
        // KEY_TEN shows a mode label instead of the raw value: KEY_ONE_Y shows dual, KEY_TWO_Z
        // shows bridge, and anything else, including null, shows single.
        if (NfcTagKeys.KEY_TEN.equals(item.getKey())) {
            int labelResId;
            if (NfcTagKeys.KEY_ONE_Y.equals(item.getValue())) {
                labelResId = R.string.nfc_ethernet_mode_dual;
            } else if (NfcTagKeys.KEY_TWO_Z.equals(item.getValue())) {
                labelResId = R.string.nfc_ethernet_mode_bridge;
            } else {
                labelResId = R.string.nfc_ethernet_mode_single;
            }
            helper.setGone(R.id.etValue, true);
            helper.setGone(R.id.tvValue,false);
            helper.setText(R.id.tvValue, labelResId);
        } else if (NfcTagKeys.KEY_ELEVEN.equals(item.getKey())) {
            helper.setGone(R.id.etValue, true);
            helper.setGone(R.id.tvValue,false);
            // KEY_ONE_B shows WAN; any other value shows LAN.
            helper.setText(R.id.tvValue, NfcTagKeys.KEY_ONE_B.equals(item.getValue()) ? R.string.nfc_tag_wan : R.string.nfc_tag_lan);
        } else {
            helper.setGone(R.id.etValue, false);
            helper.setGone(R.id.tvValue,true);
            helper.setText(R.id.etValue, item.getValue());
        }
        // A disabled value text takes no clicks, so non-editable items never reach the child-click
        // listener.
        helper.setEnabled(R.id.tvValue, item.isEditable());

        EditText editText = helper.getView(R.id.etValue);

        // Keys 26 and 27 take free text of up to 255 characters. All other keys take only digits
        // and dots, up to 16 characters, which fits an IPv4 address such as 192.168.1.10.
        if (NfcTagKeys.KEY_TWENTY_SIX.equals(item.getKey()) || NfcTagKeys.KEY_TWENTY_SEVEN.equals(item.getKey())) {
            // setInputType replaces the key listener, so a field reused from a numeric row loses
            // its digit-only restriction here.
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(255)});
        } else {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            editText.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        }

        helper.setVisible(R.id.ivRequired, item.isVisible());

        TextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String text = editText.getText().toString();
                // The item is the adapter's own data object, so anyone holding the list sees the
                // edit.
                item.setValue(text);
            }
        };

        // The watcher is stored even when the field is unfocused, so the next bind of this view
        // can find and remove it.
        editText.setTag(R.id.etValue, textWatcher);
        // A field that already has focus gets no focus-change event at bind time, so the watcher
        // is attached directly.
        if (editText.hasFocus()) {
            editText.addTextChangedListener(textWatcher);
        }

        // only the focused field writes its text back to the item
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                editText.addTextChangedListener(textWatcher);
            } else {
                editText.removeTextChangedListener(textWatcher);
            }
        });

        // Tapping the label moves focus to the field, which in turn attaches the watcher.
        helper.getView(R.id.tvTag).setOnClickListener(v -> editText.requestFocus());
    }
}
