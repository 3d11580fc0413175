/*
 * Binds recent-conversation entries for the forward picker; each entry is a SortModel whose
 * payload must be a RecentContact. The name comes from UserInfoHelper by contact id and session
 * type. Team sessions get the fixed group avatar, while other sessions look up the peer's
 * extension in ImCache and load its photo. The first/last flags set by ForwardContactFragment
 * decide where the section header and dividers go.
 */
package com.jaltalin.linkus.im.business.forward;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.im.ImCache;
import com.jaltalin.linkus.im.business.uinfo.UserInfoHelper;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.widget.AvatarImageView;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ForwardRecentAdapter  extends BaseQuickAdapter<SortModel, BaseViewHolder> {

    public ForwardRecentAdapter(@Nullable List<SortModel> data) {
        super(R.layout.item_mobile_contact, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, SortModel sortModel) {
        // The shared contact layout carries a selection radio button, which this adapter always
        // hides.
        baseViewHolder.setGone(R.id.alphalist_select_rb, true);

        AvatarImageView iv_photo = baseViewHolder.getView(R.id.alphalist_photo_civ);
        TextView tv_name = baseViewHolder.getView(R.id.alphalist_name_tv);
        TextView tv_catalog = baseViewHolder.getView(R.id.alphalist_catalog_tv);

        RecentContact recent = (RecentContact) sortModel.getObject();
        tv_name.setText(UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType()));
        if (recent.getSessionType() == SessionTypeEnum.Team) {
            iv_photo.setImageResource(R.drawable.nim_avatar_group);
        } else {
            ExtensionModel user = ImCache.getExtensionModelByP2P(recent.getContactId());
            iv_photo.loadCircleAvatar(AppHelper.getExtensionPhotoJson(user));
        }

        // isFirst is checked before isLast, so a single-item list gets the header and a divider.
        // For three items, the first row shows the recently-chat header and a divider, the middle
        // row hides the header but keeps the divider, and the last row hides both.
        if (sortModel.isFirst()){
            baseViewHolder.setGone(R.id.alpha_list_catalog_container, false);
            baseViewHolder.setGone(R.id.line_divider, false);
            tv_catalog.setText(R.string.im_recently_chat);
        } else if (sortModel.isLast()){
            baseViewHolder.setGone(R.id.alpha_list_catalog_container, true);
            baseViewHolder.setGone(R.id.line_divider, true);
        } else {
            baseViewHolder.setGone(R.id.alpha_list_catalog_container, true);
            baseViewHolder.setGone(R.id.line_divider, false);
        }
    }
}
