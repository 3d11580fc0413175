/*
 * Renders a group entry in the forward search list for items of type 1. It uses the same layout
 * and the same first/last header and divider rules as the extension provider. The photo is always
 * the fixed group avatar, so the SortModel payload is never read; only its name and flags are
 * used.
 */
package com.jaltalin.linkus.im.business.forward;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;

import org.jetbrains.annotations.NotNull;

public class ForwardGroupItemProvider extends BaseItemProvider<Object> {
    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, Object o) {
        TextView tv_catalog = baseViewHolder.getView(R.id.alphalist_catalog_tv);
        AppCompatImageView iv_photo = baseViewHolder.getView(R.id.alphalist_photo_civ);
        TextView tv_name = baseViewHolder.getView(R.id.alphalist_name_tv);
        View line_divider = baseViewHolder.getView(R.id.line_divider);
        View space_empty = baseViewHolder.getView(R.id.space_empty);

        SortModel sortModel = (SortModel) o;

        // The header, labelled as groups, appears only above the first group row.
        if (sortModel.isFirst()) {
            baseViewHolder.setGone(R.id.head_layout, false);
            tv_catalog.setText(R.string.im_group);
        } else {
            baseViewHolder.setGone(R.id.head_layout, true);
        }

        // On the last row the divider is hidden and a spacer is shown to end the section.
        if (sortModel.isLast()) {
            line_divider.setVisibility(View.GONE);
            space_empty.setVisibility(View.VISIBLE);
        } else {
            line_divider.setVisibility(View.VISIBLE);
            space_empty.setVisibility(View.GONE);
        }

        tv_name.setText(sortModel.getName());
        iv_photo.setImageResource(R.drawable.nim_avatar_group);
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_im_forward;
    }
}
