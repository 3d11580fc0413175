/*
 * Binds each codec item to a row that shows its label, shows a check icon only when the item is
 * selected, and hides the divider on the first row.
 */
package com.jaltalin.linkus.business.setting.codec;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;

import java.util.List;

public class SettingCodecAdapter extends BaseQuickAdapter<CodecItem, BaseViewHolder>
{

    SettingCodecAdapter(@Nullable List<CodecItem> data)
    {
        super(R.layout.item_codec, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CodecItem item)
    {
        helper.setText(R.id.tvTag, item.getLabel());
        helper.setVisible(R.id.ivSelect, item.isSelected());
        helper.setVisible(R.id.line, helper.getAdapterPosition() != 0);
    }
}
