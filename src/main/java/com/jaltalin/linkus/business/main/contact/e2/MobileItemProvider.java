/*
 * Binds one phone-contact row under view type 1 from a SortModel that wraps a MobileContactModel:
 * an avatar from the contact photo URI data, the name, and a divider that is hidden on the last
 * row of its group. When selection is on, the checkbox comes from SelectedMemberManager, in this
 * order: in-call, then selected, then unchecked.
 */
package com.jaltalin.linkus.business.main.contact.e2;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.business.conference.SelectedMemberManager;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.MobileContactModel;
import com.jaltalin.linkus.widget.AvatarImageView;

import org.jetbrains.annotations.NotNull;

public class MobileItemProvider extends BaseNodeProvider {
    private int selectMode;//1: the selection state is shown, otherwise the select box is hidden

    public MobileItemProvider(int selectMode) {
        this.selectMode = selectMode;
    }

    @Override public int getLayoutId() {
        return R.layout.item_mobile_contact;
    }

    @Override public int getItemViewType() {
        return 1;
    }

    @Override public void convert(@NotNull BaseViewHolder helper, BaseNode item) {
        helper.setGone(R.id.alpha_list_catalog_container, true);

        SortModel sortModel = (SortModel) item;
        // Throws ClassCastException if a type-1 node here wraps anything other than a
        // MobileContactModel.
        MobileContactModel mobileContact = (MobileContactModel) sortModel.getObject();

        String jpgPhoto = AppHelper.getMobileContactPhotoUriJson(mobileContact);
        AvatarImageView photoIv = helper.getView(R.id.alphalist_photo_civ);
        photoIv.loadCircleAvatar(jpgPhoto);

        // There is no fallback to a number, unlike the extension rows, so an empty name gives an
        // empty title.
        helper.setText(R.id.alphalist_name_tv, mobileContact.getName());

        helper.setGone(R.id.line_divider, sortModel.isLast());

        // The test is == 1, so a value such as 2, which shows the box in the extension and IM
        // rows, hides it here.
        if (selectMode == 1) {
            helper.setGone(R.id.alphalist_select_rb, false);

            boolean isInCall = SelectedMemberManager.getInstance().isInCall(sortModel);
            boolean isSelected = SelectedMemberManager.getInstance().isSelected(sortModel);
            if (isInCall) {
                helper.setImageResource(R.id.alphalist_select_rb, R.drawable.icon_checkbox_default);
            } else if (isSelected) {
                helper.setImageResource(R.id.alphalist_select_rb, R.drawable.icon_checkbox_checked);
            } else {
                helper.setImageResource(R.id.alphalist_select_rb, R.drawable.icon_checkbox_unchecked);
            }
        } else {
            helper.setGone(R.id.alphalist_select_rb, true);
        }
    }
}
