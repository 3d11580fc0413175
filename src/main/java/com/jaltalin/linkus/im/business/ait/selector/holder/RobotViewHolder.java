/*
 * Binds a robot row of the contact list: each convert looks up the avatar and name views from the
 * holder, then fills them from the item's NimRobotInfo model.
 */
package com.jaltalin.linkus.im.business.ait.selector.holder;

import android.widget.TextView;

import com.estech.emobile.R;
import com.netease.nimlib.sdk.robot.model.NimRobotInfo;
import com.jaltalin.linkus.im.business.ait.selector.model.AitContactItem;
import com.jaltalin.linkus.im.common.ui.imageview.HeadImageView;
import com.jaltalin.linkus.im.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.jaltalin.linkus.im.common.ui.recyclerview.holder.BaseViewHolder;
import com.jaltalin.linkus.im.common.ui.recyclerview.holder.RecyclerViewHolder;

public class RobotViewHolder extends RecyclerViewHolder<BaseQuickAdapter, BaseViewHolder, AitContactItem<NimRobotInfo>> {

	private HeadImageView headImageView;
	private TextView nameTextView;

	public RobotViewHolder(BaseQuickAdapter adapter) {
		super(adapter);
	}

	public void inflate(BaseViewHolder holder) {
		headImageView = holder.getView(R.id.imageViewHeader);
		nameTextView = holder.getView(R.id.textViewName);
	}

	public void refresh(NimRobotInfo robot) {
		// The head image is reset before the new avatar is loaded, and the name is set in between.
		// refresh needs inflate to have run first, or both fields are still null.
		headImageView.resetImageView();
		nameTextView.setText(robot.getName());
		headImageView.loadAvatar(robot.getAvatar());
	}

	@Override
	public void convert(BaseViewHolder holder, AitContactItem<NimRobotInfo> item, int position, boolean b) {
		inflate(holder);
		refresh(item.getModel());
	}
}
