/*
 * Binds team member rows: avatar, name, an admin tag on the row whose extension matches the
 * administrator, and a divider hidden on the last row. In removal mode each row also shows a
 * checkbox. Its state is read from ImManager's delete data on every bind, so a
 * notifyDataSetChanged after a toggle is enough to update it.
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

public class TeamMemberListAdapter extends BaseQuickAdapter<SortModel, BaseViewHolder> {

    private boolean isRemove;
    private ExtensionModel admin;

    /**
     * isRemove decides whether the checkbox column appears. admin is dereferenced in convert, so
     * it must not be null.
     */
    public TeamMemberListAdapter(@Nullable List<SortModel> data, boolean isRemove, ExtensionModel admin) {
        super(R.layout.item_team_member, data);
        this.isRemove = isRemove;
        this.admin = admin;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, SortModel data) {
        AvatarImageView avatar = holder.getView(R.id.photo_aiv);
        TextView name = holder.getView(R.id.name_tv);

        // Every row is expected to wrap an ExtensionModel, as TeamMemberListFragment.notifyData
        // builds them.
        ExtensionModel model = (ExtensionModel) data.getObject();
        avatar.loadCircleAvatar(AppHelper.getExtensionPhotoJson(model));
        name.setText(model.getName());

        boolean isAdministrator = Objects.equals(admin.getExtension(), model.getExtension());

        holder.setGone(R.id.admin_tv, !isAdministrator);
        holder.setGone(R.id.line_divider, data.isLast());

        if (isRemove) {
            holder.setGone(R.id.check_iv, false);

            // The administrator's row always shows a disabled checkbox, matching the activity's
            // refusal to select them.
            if (isAdministrator) {
                holder.setImageResource(R.id.check_iv, R.drawable.icon_checkbox_disable);
            } else if (ImManager.getInstance().isInDeleteData(model)) {
                holder.setImageResource(R.id.check_iv, R.drawable.icon_checkbox_checked);
            } else {
                holder.setImageResource(R.id.check_iv, R.drawable.icon_checkbox_unchecked);
            }
        } else {
            holder.setGone(R.id.check_iv, true);
        }
    }

}
