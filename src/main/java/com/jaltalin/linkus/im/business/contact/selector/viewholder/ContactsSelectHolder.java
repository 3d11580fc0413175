/*
 * Binds one contact row of a selection list. inflate builds the row and caches its child views and
 * original background, so it must run before refresh fills the row for each position. In
 * multi-select mode refresh asks the adapter whether the row is enabled and, when the adapter is a
 * ContactSelectAdapter, whether it is selected, and picks the checkbox image from those two
 * answers. In single-select mode the checkbox is hidden. The name and avatar depend on the contact
 * type, and team rows are resolved through TeamHelper and the team provider.
 */
package com.jaltalin.linkus.im.business.contact.selector.viewholder;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.estech.emobile.R;
import com.jaltalin.linkus.im.api.NimUIKit;
import com.jaltalin.linkus.im.business.contact.core.item.ContactItem;
import com.jaltalin.linkus.im.business.contact.core.model.ContactDataAdapter;
import com.jaltalin.linkus.im.business.contact.core.model.IContact;
import com.jaltalin.linkus.im.business.contact.core.viewholder.AbsContactViewHolder;
import com.jaltalin.linkus.im.business.contact.selector.adapter.ContactSelectAdapter;
import com.jaltalin.linkus.im.business.team.helper.TeamHelper;
import com.jaltalin.linkus.im.common.ui.imageview.HeadImageView;

public class ContactsSelectHolder extends AbsContactViewHolder<ContactItem> {
    /**
     * Background the inflated layout came with. refresh puts it back on enabled rows because a
     * recycled view may still carry the transparent color set for a disabled row.
     */
    private Drawable defaultBackground;
    private HeadImageView image;
    private TextView nickname;
    private final boolean multi;
    private ImageView select;

    /**
     * The public constructor gives a single-select holder; multi-select holders come only through
     * the package-private constructor.
     */
    public ContactsSelectHolder() {
        this(false);
    }

    /**
     * View.setBackground exists from API 16 (JELLY_BEAN), so older devices fall back to the
     * deprecated setBackgroundDrawable.
     */
    private void setBackground(View view, Drawable resource) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(resource);
        } else {
            view.setBackgroundDrawable(resource);
        }
    }

    @Override
    public View inflate(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.nim_contacts_select_item, null);
        this.defaultBackground = view.getBackground();
        this.image = (HeadImageView) view.findViewById(R.id.img_head);
        this.nickname = (TextView) view.findViewById(R.id.tv_nickname);
        this.select = (ImageView) view.findViewById(R.id.imgSelect);
        return view;
    }

    ContactsSelectHolder(boolean multi) {
        this.multi = multi;
    }

    @Override
    public void refresh(ContactDataAdapter adapter, int position, ContactItem item) {
        if (this.multi) {
            boolean disabled = !adapter.isEnabled(position);
            boolean isSelected = adapter instanceof ContactSelectAdapter && ((ContactSelectAdapter)adapter).isSelected(position);
            this.select.setVisibility(View.VISIBLE);
            // Disabled wins over selected: a disabled row shows the grey checked box even if the
            // adapter reports it as selected.
            if (disabled) {
                this.select.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey);
                getView().setBackgroundColor(this.context.getResources().getColor(R.color.transparent));
            } else if (isSelected) {
                setBackground(getView(), this.defaultBackground);
                this.select.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
            } else {
                setBackground(getView(), this.defaultBackground);
                this.select.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
            }
        } else {
            this.select.setVisibility(View.GONE);
        }
        IContact contact = item.getContact();
        // Clears any compound drawables a recycled view may still hold. Types 1 and 3 take the
        // display name and buddy avatar, and type 2 takes the team name and team icon. Any other
        // type leaves the text and avatar as they were.
        this.nickname.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        if (contact.getContactType() == 1 || contact.getContactType() == 3) {
            this.nickname.setText(contact.getDisplayName());
            this.image.loadBuddyAvatar(contact.getContactId());
        } else if (contact.getContactType() == 2) {
            this.nickname.setText(TeamHelper.getTeamName(contact.getContactId()));
            this.image.loadTeamIconByTeam(NimUIKit.getTeamProvider().getTeamById(contact.getContactId()));
        }
        this.image.setVisibility(View.VISIBLE);
    }
}
