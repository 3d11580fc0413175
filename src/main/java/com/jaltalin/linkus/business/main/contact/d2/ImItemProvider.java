/*
 * Binds one IM contact row under view type 1 from a SortModel that wraps an ExtensionModel:
 * avatar, display name, and a divider that is hidden on the last row of a group. Unlike the
 * extension row, no presence is shown. When selection is on, the checkbox state comes from
 * ImManager.
 */
package com.jaltalin.linkus.business.main.contact.d2;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.im.business.contact.ImManager;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.widget.AvatarImageView;

import org.jetbrains.annotations.NotNull;

public class ImItemProvider extends BaseNodeProvider {
    /**
     * 0 hides the checkbox; any other value shows it.
     */
    private int selectMode;

    public ImItemProvider(int selectMode) {
        this.selectMode = selectMode;
    }

    @Override public int getLayoutId() {
        return R.layout.item_mobile_contact;
    }

    @Override public int getItemViewType() {
        return 1;
    }

    @Override public void convert(@NotNull BaseViewHolder helper, BaseNode item) {
        if (item == null) return;

        helper.setGone(R.id.alpha_list_catalog_container, true);

        SortModel sortModel = (SortModel) item;
        ExtensionModel extension = (ExtensionModel) sortModel.getObject();

        String jpgPhoto = AppHelper.getExtensionPhotoJson(extension);
        AvatarImageView photoIv = helper.getView(R.id.alphalist_photo_civ);
        photoIv.loadCircleAvatar(jpgPhoto);

        // A name that is empty or only whitespace falls back to the extension number.
        if (TextUtils.isEmpty(extension.getName().trim())) {
            helper.setText(R.id.alphalist_name_tv, extension.getExtension());
        } else {
            helper.setText(R.id.alphalist_name_tv, extension.getName());
        }

        helper.setGone(R.id.line_divider, sortModel.isLast());

        if (selectMode == 0) {
            helper.setGone(R.id.alphalist_select_rb, true);
        } else {
            helper.setGone(R.id.alphalist_select_rb, false);

            // This is the same object as extension above, cast again. Default entries are checked
            // first, so an entry that is both default and cached shows the default icon.
            ExtensionModel extensionModel = (ExtensionModel) sortModel.getObject();

            boolean isDefault = ImManager.getInstance().isDefault(extensionModel);
            boolean isCached = ImManager.getInstance().isCached(extensionModel);
            if (isDefault) {
                helper.setImageResource(R.id.alphalist_select_rb, R.drawable.icon_checkbox_default);
            } else if (isCached) {
                helper.setImageResource(R.id.alphalist_select_rb, R.drawable.icon_checkbox_checked);
            } else {
                helper.setImageResource(R.id.alphalist_select_rb, R.drawable.icon_checkbox_unchecked);
            }
        }
    }
}
