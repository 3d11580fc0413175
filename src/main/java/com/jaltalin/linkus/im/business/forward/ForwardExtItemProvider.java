/*
 * Renders an extension entry in the forward search list. ForwardSearchAdapter sends items of type
 * 0 here, matching getItemViewType. The bound object must be a SortModel whose payload is an
 * ExtensionModel, because both casts are unchecked. The layout is shared with the group provider,
 * and the SortModel's first/last flags decide whether the header and divider are shown.
 */
package com.jaltalin.linkus.im.business.forward;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.widget.AvatarImageView;

import org.jetbrains.annotations.NotNull;

public class ForwardExtItemProvider extends BaseItemProvider<Object> {
    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, Object o) {
        TextView tv_catalog = baseViewHolder.getView(R.id.alphalist_catalog_tv);
        AvatarImageView iv_photo = baseViewHolder.getView(R.id.alphalist_photo_civ);
        TextView tv_name = baseViewHolder.getView(R.id.alphalist_name_tv);
        View line_divider = baseViewHolder.getView(R.id.line_divider);
        View space_empty = baseViewHolder.getView(R.id.space_empty);

        SortModel sortModel = (SortModel) o;

        // Only the first extension row shows the section header with the extensions label, so a
        // run of such rows gets a single heading.
        if (sortModel.isFirst()) {
            baseViewHolder.setGone(R.id.head_layout, false);
            tv_catalog.setText(R.string.contacts_exts);
        } else {
            baseViewHolder.setGone(R.id.head_layout, true);
        }

        // The last row swaps its divider for a blank spacer that closes the section.
        if (sortModel.isLast()){
            line_divider.setVisibility(View.GONE);
            space_empty.setVisibility(View.VISIBLE);
        } else {
            line_divider.setVisibility(View.VISIBLE);
            space_empty.setVisibility(View.GONE);
        }

        tv_name.setText(sortModel.getName());
        ExtensionModel extensionModel = (ExtensionModel) sortModel.getObject();
        iv_photo.loadCircleAvatar(AppHelper.getExtensionPhotoJson(extensionModel));
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_im_forward;
    }
}
