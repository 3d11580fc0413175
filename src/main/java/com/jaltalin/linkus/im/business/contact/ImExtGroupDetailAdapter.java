/*
 * Renders rows for one extension group's members. Each row shows an avatar, the name (or the
 * extension number when the name is blank) and a checkbox icon. The icon's state comes from
 * ImManager's default and cached sets.
 */
package com.jaltalin.linkus.im.business.contact;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.widget.AvatarImageView;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ImExtGroupDetailAdapter extends BaseQuickAdapter<SortModel, BaseViewHolder> {
    public ImExtGroupDetailAdapter(@Nullable List<SortModel> data) {
        super(R.layout.item_mobile_contact, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, SortModel sortModel) {
        // Group detail rows never show the alphabet section header.
        baseViewHolder.setGone(R.id.alpha_list_catalog_container, true); // 隐藏分组title
        ExtensionModel extension = (ExtensionModel) sortModel.getObject();
        String smallAvatarPath = AppHelper.getExtensionPhotoJson(extension);
        AvatarImageView avatarImageView = baseViewHolder.getView(R.id.alphalist_photo_civ);
        avatarImageView.loadCircleAvatar(smallAvatarPath);
        // A name that is blank after trimming falls back to the extension number. getName must not
        // return null.
        if (TextUtils.isEmpty(extension.getName().trim())) {
            baseViewHolder.setText(R.id.alphalist_name_tv, extension.getExtension());
        } else {
            baseViewHolder.setText(R.id.alphalist_name_tv, extension.getName());
        }
        // The divider is hidden on the row marked last.
        baseViewHolder.setGone(R.id.line_divider, sortModel.isLast());
        baseViewHolder.setGone(R.id.alphalist_select_rb, false);

        ExtensionModel model = (ExtensionModel) sortModel.getObject();
        boolean isDefault = ImManager.getInstance().isDefault(model);
        boolean isCached = ImManager.getInstance().isCached(model);
        // Default takes precedence over cached, so a preset contact always shows the default icon.
        if (isDefault) {
            baseViewHolder.setImageResource(R.id.alphalist_select_rb, R.drawable.icon_checkbox_default);
        } else if (isCached) {
            baseViewHolder.setImageResource(R.id.alphalist_select_rb, R.drawable.icon_checkbox_checked);
        } else {
            baseViewHolder.setImageResource(R.id.alphalist_select_rb, R.drawable.icon_checkbox_unchecked);
        }
    }
}
