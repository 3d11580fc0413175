package com.jaltalin.linkus.business.conference;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.model.SelectedModel;
import com.jaltalin.linkus.widget.AvatarImageView;

import java.util.List;

/**
 * The row of avatars of the members picked so far for a conference, one per SelectedModel, using
 * item_select_member. A tap on one removes it (handled by CContactSearchFragment).
 */
public class CBottomAvatarAdapter extends BaseQuickAdapter<SelectedModel, BaseViewHolder> {

    public CBottomAvatarAdapter(@Nullable List<SelectedModel> data) {
        super(R.layout.item_select_member, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectedModel item) {
        AvatarImageView avatarImageView = helper.getView(R.id.bottom_avatar);
        avatarImageView.loadCircleAvatar(item.getPhotoUri());
    }
}
