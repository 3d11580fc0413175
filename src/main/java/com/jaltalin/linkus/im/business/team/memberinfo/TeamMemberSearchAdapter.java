/*
 * Binds team member search results to rows that show a circular avatar, the member's name, an
 * admin tag and, in removal mode, a checkbox icon. Each row's ExtensionModel is the object
 * attached to its SortModel. The admin tag shows when that member's extension equals the admin's.
 * The checkbox state is read from ImManager's delete data at bind time, so rows must be rebound
 * after that selection changes.
 */
package com.jaltalin.linkus.im.business.team.memberinfo;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.im.business.contact.ImManager;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.widget.AvatarImageView;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TeamMemberSearchAdapter extends BaseQuickAdapter<SortModel, BaseViewHolder> {

    private boolean isRemove;
    /**
     * Member compared against every row; it must be non-null when rows bind, since convert calls
     * getExtension on it.
     */
    private ExtensionModel admin;

    public TeamMemberSearchAdapter(@Nullable List<SortModel> data, boolean isRemove, ExtensionModel admin) {
        super(R.layout.item_team_member, data);
        this.isRemove = isRemove;
        this.admin = admin;
    }

    public void setData(List<SortModel> data) {
        super.setList(data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, SortModel item) {
        AvatarImageView photoIv = helper.getView(R.id.photo_aiv);
        TextView nameTv = helper.getView(R.id.name_tv);
        ExtensionModel extensionModel = (ExtensionModel) item.getObject();

        photoIv.loadCircleAvatar(AppHelper.getExtensionPhotoJson(extensionModel));
        nameTv.setText(extensionModel.getName());

        // Objects.equals treats two null extensions as equal, so a member with no extension
        // matches an admin that also has none.
        boolean isAdmin = Objects.equals(admin.getExtension(), extensionModel.getExtension());
        helper.setGone(R.id.admin_tv, !isAdmin);
        // Only the row flagged as last hides its divider.
        helper.setGone(R.id.line_divider, item.isLast());

        if (isRemove) {
            helper.setGone(R.id.check_iv, false);
            // The admin is tested before the delete data, so the admin's row always shows the
            // disabled box, even if it appears in that data.
            if (isAdmin) {
                helper.setImageResource(R.id.check_iv, R.drawable.icon_checkbox_disable);
            } else if (ImManager.getInstance().isInDeleteData(extensionModel)) {
                helper.setImageResource(R.id.check_iv, R.drawable.icon_checkbox_checked);
            } else {
                helper.setImageResource(R.id.check_iv, R.drawable.icon_checkbox_unchecked);
            }
        } else {
            helper.setGone(R.id.check_iv, true);
        }
    }
}
