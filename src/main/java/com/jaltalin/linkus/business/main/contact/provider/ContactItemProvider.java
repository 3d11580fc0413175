/*
 * Renders the contact rows of a node-based list under view type 1. Each SortModel must carry a
 * ContactsModel as its object, and the row shows that contact's avatar, display name and a
 * divider. When the provider was built with mode 1, the row also shows a selection icon whose
 * state comes from SelectedMemberManager.
 */
package com.jaltalin.linkus.business.main.contact.provider;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.business.conference.SelectedMemberManager;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.ContactsModel;
import com.jaltalin.linkus.widget.AvatarImageView;

import org.jetbrains.annotations.NotNull;

public class ContactItemProvider extends BaseNodeProvider {

    /**
     * Fixed at construction: 1 turns on the selection icon, and any other value hides it.
     */
    private int mode;

    public ContactItemProvider(int mode) {
        this.mode = mode;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode node) {
        // The row layout's own catalog header is always hidden here.
        baseViewHolder.setGone(R.id.alpha_list_catalog_container, true);

        SortModel item = (SortModel) node;
        // Throws if the node's object is not a ContactsModel.
        ContactsModel sortContact = (ContactsModel) item.getObject();
        AvatarImageView alphalistPhotoCiv = baseViewHolder.getView(R.id.alphalist_photo_civ);
        String contactPhotoJson = AppHelper.getContactPhotoJson(sortContact);
        alphalistPhotoCiv.loadCircleAvatar(contactPhotoJson);
        baseViewHolder.setText(R.id.alphalist_name_tv, sortContact.getDisplayName());
        // The divider is hidden under the last item.
        baseViewHolder.setGone(R.id.line_divider, item.isLast());

        if (mode == 1) {
            baseViewHolder.setGone(R.id.alphalist_select_rb, false);
            boolean inCall = SelectedMemberManager.getInstance().isInCall(item);
            boolean selected = SelectedMemberManager.getInstance().isSelected(item);
            // In-call is checked before selected, so a member already in the call shows the
            // default icon even if it is also selected.
            if (inCall) {
                baseViewHolder.setImageResource(R.id.alphalist_select_rb, R.drawable.icon_checkbox_default);
            } else if (selected) {
                baseViewHolder.setImageResource(R.id.alphalist_select_rb, R.drawable.icon_checkbox_checked);
            } else {
                baseViewHolder.setImageResource(R.id.alphalist_select_rb, R.drawable.icon_checkbox_unchecked);
            }
        } else {
            baseViewHolder.setGone(R.id.alphalist_select_rb, true);
        }
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_mobile_contact;
    }
}
