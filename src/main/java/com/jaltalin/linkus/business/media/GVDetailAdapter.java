/*
 * Binds each per-member read-status model to an item_gv_details row. Each row shows an avatar
 * looked up by number, the member name, and a read marker that appears only for members who have
 * read.
 */
package com.jaltalin.linkus.business.media;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.model.GVReadStatusModel;
import com.jaltalin.linkus.widget.AvatarImageView;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GVDetailAdapter extends BaseQuickAdapter<GVReadStatusModel, BaseViewHolder> {

    public GVDetailAdapter(@Nullable List<GVReadStatusModel> data) {
        super(R.layout.item_gv_details, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, GVReadStatusModel readStatusModel) {
        // The avatar data comes from AppHelper, keyed by the member number, not from the model
        // itself.
        String photoJson = AppHelper.getNumberPhotoJson(readStatusModel.getNumber());

        AvatarImageView ivPhoto = baseViewHolder.getView(R.id.iv_photo);
        ivPhoto.loadCircleAvatar(photoJson);

        baseViewHolder.setText(R.id.tv_details_name, readStatusModel.getName());

        // The marker is hidden for unread members but keeps its space, so every row keeps the same
        // layout.
        baseViewHolder.setVisible(R.id.iv_read, readStatusModel.isRead());
    }
}
