/*
 * Fills one team-member row of the @-mention picker. The adapter creates the holder, and convert
 * runs for each bound row: it reads the account from the item's TeamMember, then shows that
 * account's avatar and display name.
 */
package com.jaltalin.linkus.im.business.ait.selector.holder;

import android.widget.TextView;

import com.estech.emobile.R;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.jaltalin.linkus.im.business.ait.selector.model.AitContactItem;
import com.jaltalin.linkus.im.business.uinfo.UserInfoHelper;
import com.jaltalin.linkus.im.common.ui.imageview.HeadImageView;
import com.jaltalin.linkus.im.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.jaltalin.linkus.im.common.ui.recyclerview.holder.BaseViewHolder;
import com.jaltalin.linkus.im.common.ui.recyclerview.holder.RecyclerViewHolder;

/**
 * Binds view type 2; the item's model is a TeamMember, shown with its avatar and name.
 */
public class TeamMemberViewHolder extends RecyclerViewHolder<BaseQuickAdapter, BaseViewHolder, AitContactItem<TeamMember>> {

    public TeamMemberViewHolder(BaseQuickAdapter adapter) {
        super(adapter);
    }

    @Override
    public void convert(BaseViewHolder holder, AitContactItem<TeamMember> item, int position, boolean isScrolling) {
        HeadImageView headImageView = holder.getView(R.id.imageViewHeader);
        TextView nameTextView = holder.getView(R.id.textViewName);
        String account = item.getModel().getAccount();
        // Rows are reused for other positions, so the image view is reset before the new account's
        // avatar is requested.
        headImageView.resetImageView();
        headImageView.loadBuddyAvatar(account);
        // The name is looked up by account through UserInfoHelper, not read from the TeamMember
        // itself.
        nameTextView.setText(UserInfoHelper.getUserDisplayName(account));
    }
}
