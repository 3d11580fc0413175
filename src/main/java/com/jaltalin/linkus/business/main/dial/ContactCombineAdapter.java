/*
 * Renders one system-contact row in the dial screen's combined list, as the provider for view type
 * 4, and handles its taps. Each item is a SortModel holding a ContactsModel, plus index ranges
 * that mark the matched part of the name and of the number. The mode field decides both which
 * action buttons are visible and what a tap on the row does: call out, open the details, or open
 * the editor. The constructor that takes a source tag always uses mode 2 and passes that tag on to
 * the editor.
 */
package com.jaltalin.linkus.business.main.dial;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.libs.util.DensityUtils;
import com.jaltalin.linkus.business.main.contact.ContactDetailFragment;
import com.jaltalin.linkus.business.main.contact.EditContactActivity;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.dialer.CallDialogHelper;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.libs.util.ToastUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.manager.contacts.ContactsManager;
import com.jaltalin.linkus.model.ContactsModel;
import com.jaltalin.linkus.widget.AvatarImageView;

import org.jetbrains.annotations.NotNull;

public class ContactCombineAdapter extends BaseItemProvider<Object> {

    /**
     * 0 shows both buttons and calls on tap. 1 hides both and opens the details. 2 hides both and
     * opens the editor. Any other value shows only the route button, and a tap on the row does
     * nothing.
     */
    private int mode;
    /**
     * Set only by the source-tag constructor. In every other mode it stays null and is not used.
     */
    private String sourceTag;

    public ContactCombineAdapter(int mode) {
        this.mode = mode;
        // Both buttons are registered so their taps reach onChildClick, even in modes where they
        // are hidden.
        addChildClickViewIds(R.id.iv_info);
        addChildClickViewIds(R.id.iv_route);
    }

    public ContactCombineAdapter(String sourceTag) {
        this.mode = 2;
        this.sourceTag = sourceTag;
        addChildClickViewIds(R.id.iv_info);
        addChildClickViewIds(R.id.iv_route);
    }

    @Override
    public int getItemViewType() {
        return 4;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_contacts_combine;

    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, Object item) {

        LinearLayout catalogLayout = helper.getView(R.id.alpha_list_catalog_container);
        TextView catalogTv = helper.getView(R.id.alphalist_catalog_tv);
        DensityUtils.halveCatalogPadding(catalogTv);
        AvatarImageView iv_photo = helper.getView(R.id.iv_photo);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_number = helper.getView(R.id.tv_number);

        ImageButton iv_route = helper.getView(R.id.iv_route);
        ImageButton iv_info = helper.getView(R.id.iv_info);
        View line_divider = helper.getView(R.id.line_divider);


        ForegroundColorSpan blueStyle = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue));
        SortModel sortModel = (SortModel) item;
        SpannableStringBuilder nameBuilder = new SpannableStringBuilder(sortModel.getName());
        // The name is colored blue from sectionIndex up to but not including groupIndex. For
        // "Alice" with 1 and 3, "li" is highlighted. A section index of -1 means no highlight.
        if (sortModel.getSectionIndex() > -1 && sortModel.getGroupIndex() >= sortModel.getSectionIndex())
            nameBuilder.setSpan(blueStyle, sortModel.getSectionIndex(), sortModel.getGroupIndex(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The type is a string resource id shown in brackets before the number. For example,
        // "[Mobile] " is 9 characters long.
        String typeStr = "[" + getContext().getString(sortModel.getType()) + "] ";
        int typeLength = typeStr.length();
        SpannableStringBuilder numberBuilder = new SpannableStringBuilder(typeStr + sortModel.getNumber());
        // Number match positions count from the start of the bare number, so both ends are shifted
        // by the prefix length. With the 9-character prefix, positions 0 to 3 highlight characters
        // 9 to 12, which are the first three digits.
        if (sortModel.getSectionPosition() > -1 && sortModel.getGroupPosition() >= sortModel.getSectionPosition())
            numberBuilder.setSpan(blueStyle, sortModel.getSectionPosition() + typeLength, typeLength + sortModel.getGroupPosition(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ContactsModel contact = (ContactsModel) sortModel.getObject();
        if (sortModel.isFirst()) {
            catalogLayout.setVisibility(View.VISIBLE);
            catalogTv.setText(R.string.contacts_contact_system);
        } else {
            catalogLayout.setVisibility(View.GONE);
        }

        if (sortModel.isLast()) {
            line_divider.setVisibility(View.INVISIBLE);
        } else {
            line_divider.setVisibility(View.VISIBLE);
        }

        if (mode == 0) {
            iv_route.setVisibility(View.VISIBLE);
            iv_info.setVisibility(View.VISIBLE);
        } else if (mode == 1 || mode == 2) {
            iv_route.setVisibility(View.GONE);
            iv_info.setVisibility(View.GONE);
        } else {
            iv_route.setVisibility(View.VISIBLE);
            iv_info.setVisibility(View.GONE);
        }

        iv_photo.loadCircleAvatar(AppHelper.getContactPhotoJson(contact));
        tv_name.setText(nameBuilder);
        tv_number.setText(numberBuilder);
    }

    @Override
    public void onChildClick(@NotNull BaseViewHolder helper, @NotNull View view, Object data, int position) {
        SortModel sortModel = (SortModel) data;
        ContactsModel contact = (ContactsModel) sortModel.getObject();
        if (view.getId() == R.id.iv_info) {
            // Opens the details with both the contact id and the contact type, which the detail
            // screen needs.
            ContactDetailFragment.startWithoutFrom(getContext(), contact.getId(), contact.getContactsType());
        } else if (view.getId() == R.id.iv_route) {
            String number = sortModel.getNumber();
            String name = sortModel.getName();
            // The cast assumes the list is hosted in an Activity context.
            CallDialogHelper.showDialOptions((Activity) getContext(), number, name);
        }
    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, Object data, int position) {
        SortModel modelItem = (SortModel) data;
        ContactsModel contact = (ContactsModel) modelItem.getObject();

        if (mode == 0) {
            InCallManager.getInstance().callOut((Activity) getContext(), modelItem.getNumber(), modelItem.getName());
        } else if (mode == 1) {
            ContactDetailFragment.startWithoutFrom(getContext(), contact.getId(), contact.getContactsType());
        } else if (mode == 2) {
            // The permission is read again on every tap, so a change in rights takes effect
            // without rebuilding the list.
            boolean hasAuthority = ContactsManager.getInstance().hasCurrentPermission();
            int type = contact.getContactsType();
            // only type -1, or type 0 with permission and no restriction, may be edited
            if (type != -1 && (type != 0 || !hasAuthority || isEditRestricted(contact))) {
                Logger.info("没有公司联系人编辑权限,无法跳转编辑页面!!!");
                ToastUtils.showTopToastResId(R.string.im_tip_chatgroup_permission);
                return;
            }
            EditContactActivity.startWithNumber(getContext(), contact.getId(), type, sourceTag);

        }
    }

    private boolean isEditRestricted(ContactsModel contact) {
        // A contact is restricted only when it is type 0, the phone book is enabled, and
        // ContactsManager reports a tagged group among its phone-book entries.
        return contact.getContactsType() == 0 && LoginManager.isPhoneBookEnabled() &&
                ContactsManager.getInstance().hasTaggedGroup(contact.getPhoneBookModels());
    }
}
