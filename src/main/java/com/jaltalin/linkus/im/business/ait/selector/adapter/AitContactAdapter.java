/*
 * Backs a multi-type RecyclerView list of AitContactItem rows. The constructor maps each view type
 * to a layout and a holder class, and the base adapter calls getViewType to pick one of them per
 * item and getItemKey to get its key.
 */
package com.jaltalin.linkus.im.business.ait.selector.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.estech.emobile.R;
import com.jaltalin.linkus.im.business.ait.selector.holder.RobotViewHolder;
import com.jaltalin.linkus.im.business.ait.selector.holder.SimpleLabelViewHolder;
import com.jaltalin.linkus.im.business.ait.selector.holder.TeamMemberViewHolder;
import com.jaltalin.linkus.im.business.ait.selector.model.AitContactItem;
import com.jaltalin.linkus.im.common.ui.recyclerview.adapter.BaseMultiItemQuickAdapter;
import com.jaltalin.linkus.im.common.ui.recyclerview.holder.BaseViewHolder;

import java.util.List;

public class AitContactAdapter extends BaseMultiItemQuickAdapter<AitContactItem, BaseViewHolder> {

	public AitContactAdapter(RecyclerView recyclerView, List<AitContactItem> items) {
		super(recyclerView, items);

		// view types: 0 = label, 1 = robot, 2 = team member
		addItemType(0, R.layout.nim_ait_contact_label_item, SimpleLabelViewHolder.class);
		addItemType(1, R.layout.nim_ait_contact_robot_item, RobotViewHolder.class);
		addItemType(2, R.layout.nim_ait_contact_team_member_item, TeamMemberViewHolder.class);
	}

	@Override
	protected int getViewType(AitContactItem item) {
		return item.getViewType();
	}

	@Override
	protected String getItemKey(AitContactItem item) {
		// Joins the view type and the hash code as text with no separator, so type 2 with hash
		// 4711 gives the key "24711".
		return item.getViewType() + "" + item.hashCode();
	}

}
