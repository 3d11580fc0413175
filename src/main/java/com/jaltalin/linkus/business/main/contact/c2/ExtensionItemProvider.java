/*
 * Binds one extension row under view type 1 from a SortModel that wraps an ExtensionModel: avatar,
 * presence icon and text, display name, and a divider that is hidden on the last row of a group.
 * Presence is looked up by extension number through the shared ExtensionManager. When selection is
 * on, SelectedMemberManager decides the checkbox icon.
 */
package com.jaltalin.linkus.business.main.contact.c2;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.business.conference.SelectedMemberManager;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.ExtensionStatusModel;
import com.jaltalin.linkus.widget.AvatarImageView;

import org.jetbrains.annotations.NotNull;

public class ExtensionItemProvider extends BaseNodeProvider {
    private int selectMode;//0: select box hidden, otherwise the selection state is shown

    public ExtensionItemProvider(int selectMode) {
        this.selectMode = selectMode;
    }

    @Override public int getLayoutId() {
        return R.layout.item_extension_contact;
    }

    @Override public int getItemViewType() {
        return 1;
    }

    @Override public void convert(@NotNull BaseViewHolder helper, BaseNode item) {
        if (item == null) return;

        // The item layout's own header container is hidden on every row, because group labels come
        // from the nodes of view type 0.
        helper.setGone(R.id.alpha_list_catalog_container, true);

        SortModel sortModel = (SortModel) item;
        // The cast requires every type-1 node here to wrap an ExtensionModel; any other payload
        // throws ClassCastException.
        ExtensionModel extension = (ExtensionModel) sortModel.getObject();

        String jpgPhoto = AppHelper.getExtensionPhotoJson(extension);
        AvatarImageView photoIv = helper.getView(R.id.alphalist_photo_civ);
        photoIv.loadCircleAvatar(jpgPhoto);

        //presence show
        ExtensionStatusModel extensionStatusModel = ExtensionManager.getInstance().getPresenceStatus(extension.getExtension());
        helper.setImageResource(R.id.alphalist_status_iv, extensionStatusModel.getPresenceSrc());

        // statuses 2 and 4 show the prefix only, the others append the presence info
        int status = extensionStatusModel.getStatus();
        if (status == 2) {
            helper.setText(R.id.alphalist_presence_tv, extensionStatusModel.getPresencePrefix());
        } else if (status == 4) {
            helper.setText(R.id.alphalist_presence_tv, extensionStatusModel.getPresencePrefix());
        } else {
            // TextUtils.isEmpty is true for null, so null presence info becomes "" instead of the
            // text "null". For example, prefix "Away " with null info shows "Away ".
            String content = TextUtils.isEmpty(extension.getPresenceInfo()) ? "" : extension.getPresenceInfo();
            helper.setText(R.id.alphalist_presence_tv, extensionStatusModel.getPresencePrefix() + content);
        }

        // A name that is empty or only whitespace falls back to the extension number, so the title
        // is never blank. A non-blank name is shown untrimmed.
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
            // In-call is tested before selected, so a member who is both in the call and selected
            // gets the default icon, not the checked one.
            boolean isInCall = SelectedMemberManager.getInstance().isInCall(sortModel);
            boolean isSelected = SelectedMemberManager.getInstance().isSelected(sortModel);
            if (isInCall) {
                helper.setImageResource(R.id.alphalist_select_rb, R.drawable.icon_checkbox_default);
            } else if (isSelected) {
                helper.setImageResource(R.id.alphalist_select_rb, R.drawable.icon_checkbox_checked);
            } else {
                helper.setImageResource(R.id.alphalist_select_rb, R.drawable.icon_checkbox_unchecked);
            }
        }
    }
}
