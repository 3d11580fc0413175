/*
 * Shows each ExtensionModel as a circular avatar in an item_select_member row, using the photo
 * string that AppHelper derives from the extension.
 */
package com.jaltalin.linkus.im.business.contact;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.widget.AvatarImageView;

import java.util.List;

public class ImBottomAvatarAdapter extends BaseQuickAdapter<ExtensionModel, BaseViewHolder> {

    public ImBottomAvatarAdapter(@Nullable List<ExtensionModel> data) {
        super(R.layout.item_select_member, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExtensionModel item) {
        // convert runs for every bound position, so the avatar is loaded again each time a row is
        // reused.
        String photo = AppHelper.getExtensionPhotoJson(item);
        AvatarImageView avatarImageView = helper.getView(R.id.bottom_avatar);
        avatarImageView.loadCircleAvatar(photo);
    }

}
