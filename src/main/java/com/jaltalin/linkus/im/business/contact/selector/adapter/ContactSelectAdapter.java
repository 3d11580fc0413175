package com.jaltalin.linkus.im.business.contact.selector.adapter;

import android.content.Context;

import com.jaltalin.linkus.im.business.contact.core.item.ContactItem;
import com.jaltalin.linkus.im.business.contact.core.item.ContactItemFilter;
import com.jaltalin.linkus.im.business.contact.core.model.ContactDataAdapter;
import com.jaltalin.linkus.im.business.contact.core.viewholder.AbsContactViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Contact list whose rows can be picked; the picks are kept by contact id, so they survive a
 * change of the rows' order.
 */
public class ContactSelectAdapter extends ContactDataAdapter {
    private final Set<String> selected = new HashSet<>();

    public ContactSelectAdapter(Context context, Class<? extends AbsContactViewHolder<? extends ContactItem>> viewHolderClass,
                                List<ContactItem> items, ContactItemFilter disableFilter) {
        super(context, viewHolderClass, items, disableFilter);
    }

    /** Picks or unpicks the row, then redraws the list. */
    public void setSelected(int position, boolean select) {
        String id = getItem(position).getContact().getContactId();
        if (select) {
            selected.add(id);
        } else {
            selected.remove(id);
        }
        notifyDataSetChanged();
    }

    public boolean isSelected(int position) {
        return selected.contains(getItem(position).getContact().getContactId());
    }
}
