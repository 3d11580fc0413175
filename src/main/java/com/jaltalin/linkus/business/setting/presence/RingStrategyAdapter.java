/*
 * Binds ring strategy rows, each from a RingStrategyModel giving a type string, a label resource,
 * an enable flag and a selectable flag. The rlClient row area is registered as a child click
 * target, so the host receives taps through its child click listener.
 */
package com.jaltalin.linkus.business.setting.presence;

import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.model.RingStrategyModel;

import java.util.List;

public class RingStrategyAdapter extends BaseQuickAdapter<RingStrategyModel, BaseViewHolder> {

    RingStrategyAdapter(@Nullable List<RingStrategyModel> data) {
        super(R.layout.item_ring_step, data);
        addChildClickViewIds(R.id.rlClient);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, RingStrategyModel ringStrategyModel) {
        String rsType = ringStrategyModel.getRsType();
        // Only types containing "endpoints" show the section header. Its text is "first" when the
        // type contains "ring1", otherwise "secondly".
        if (rsType.contains("endpoints")) {
            baseViewHolder.setGone(R.id.tvSection, false);
        } else {
            baseViewHolder.setGone(R.id.tvSection, true);

        }
        if (rsType.contains("ring1")) {
            baseViewHolder.setText(R.id.tvSection, R.string.presence_ring_first);
        } else {
            baseViewHolder.setText(R.id.tvSection, R.string.presence_ring_secondly);
        }
        //设置文字
        baseViewHolder.setText(R.id.tvClient, ringStrategyModel.getRsTypeResId());
        //是否选择
        RadioButton rbClient = baseViewHolder.getView(R.id.rbClient);
        // Enable value 1 checks the radio button; any other value unchecks it.
        if (ringStrategyModel.getEnable() == 1) {
            rbClient.setChecked(true);
        } else {
            rbClient.setChecked(false);
        }
        //是否可选，可选就被设置成可点击
        if (ringStrategyModel.isSelectable()) {
            baseViewHolder.setTextColor(R.id.tvClient, ContextCompat.getColor(getContext(),R.color.text_title));
            baseViewHolder.setEnabled(R.id.rlClient, true);
        } else {
            baseViewHolder.setTextColor(R.id.tvClient, ContextCompat.getColor(getContext(),R.color.text_disable));
            baseViewHolder.setEnabled(R.id.rlClient, false);
        }
    }
}
