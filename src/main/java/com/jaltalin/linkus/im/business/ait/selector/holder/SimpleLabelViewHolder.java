/*
 * Binds a text label row of the contact list: convert looks up the label view and writes the
 * item's String model into it.
 */
package com.jaltalin.linkus.im.business.ait.selector.holder;

import android.widget.TextView;

import com.estech.emobile.R;
import com.jaltalin.linkus.im.business.ait.selector.model.AitContactItem;
import com.jaltalin.linkus.im.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.jaltalin.linkus.im.common.ui.recyclerview.holder.BaseViewHolder;
import com.jaltalin.linkus.im.common.ui.recyclerview.holder.RecyclerViewHolder;

public class SimpleLabelViewHolder extends RecyclerViewHolder<BaseQuickAdapter, BaseViewHolder, AitContactItem<String>> {

	private TextView textView;

	public SimpleLabelViewHolder(BaseQuickAdapter adapter) {
		super(adapter);
	}

	public void inflate(BaseViewHolder holder) {
		textView = holder.getView(R.id.tv_label);
	}

	public void refresh(String label) {
		// Relies on inflate having set textView first, which convert does on every bind; calling
		// refresh alone on a fresh holder would hit a null field.
		textView.setText(label);
	}

	@Override
	public void convert(BaseViewHolder holder, AitContactItem<String> item, int position, boolean b) {
		inflate(holder);
		refresh(item.getModel());
	}
}
