/*
 * Binds each row of the profile list: the label comes from the tag resource id, and the value or a
 * "public_unset" text is shown when it is empty. The constructor registers clicks on R.id.ll so
 * PersonalInfoActivity's child-click listener receives them. The e-mail row is disabled and its
 * guide icon hidden when the account login name contains "@". The divider is hidden on the first
 * row.
 */
package com.jaltalin.linkus.business.user;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.extension.AccountManager;
import com.jaltalin.linkus.model.AccountModel;
import com.jaltalin.linkus.model.TagModel;

import java.util.List;

public class UserPropertyAdapter extends BaseQuickAdapter<TagModel, BaseViewHolder> {

    UserPropertyAdapter(@Nullable List<TagModel> data) {
        super(R.layout.item_user_property, data);
        addChildClickViewIds(R.id.ll);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TagModel item) {

        // getTag() is an int string resource id, so setText resolves it as a resource rather than
        // printing the number.
        holder.setText(R.id.tvTag, item.getTag());
        String value = item.getValue();
        String unset = getContext().getString(R.string.public_unset);
        holder.setText(R.id.tvValue, TextUtils.isEmpty(value) ? unset : value);

        AccountModel accountModel = AccountManager.getInstance().getAccount();
        TextView tvValue = holder.getView(R.id.tvValue);
        if (item.getTag() == R.string.feedback_email && accountModel != null && accountModel.getLoginName() != null && accountModel.getLoginName().contains("@")) {
            tvValue.setEnabled(false);
            holder.setVisible(R.id.ivGuide, false);
        } else {
            tvValue.setEnabled(true);
            holder.setVisible(R.id.ivGuide, true);
        }
        // Uses the layout position, so the divider state follows the row's current place in the
        // list.
        if (holder.getLayoutPosition() == 0) {
            holder.setVisible(R.id.line, false);
        } else {
            holder.setVisible(R.id.line, true);
        }
    }
}
