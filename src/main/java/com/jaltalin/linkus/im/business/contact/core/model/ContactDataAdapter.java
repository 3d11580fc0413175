/*
 * Serves a list view from a fixed list of ContactItem rows. For each new row view, getView makes a
 * view holder by reflection and stores it in the view's tag. When a view is reused, it takes the
 * holder back from the tag before refreshing it with the row's item. isEnabled asks the optional
 * disable filter, so rows it matches cannot be tapped.
 */
package com.jaltalin.linkus.im.business.contact.core.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaltalin.linkus.im.business.contact.core.item.ContactItem;
import com.jaltalin.linkus.im.business.contact.core.item.ContactItemFilter;
import com.jaltalin.linkus.im.business.contact.core.viewholder.AbsContactViewHolder;

import java.util.List;

/**
 * List adapter over contact rows, each drawn by an instance of the given view holder class. Rows
 * the disable filter matches cannot be picked.
 */
public class ContactDataAdapter extends BaseAdapter {
    protected final Context context;
    private final Class<? extends AbsContactViewHolder<? extends ContactItem>> viewHolderClass;
    private final List<ContactItem> items;
    private final ContactItemFilter disableFilter;

    public ContactDataAdapter(Context context, Class<? extends AbsContactViewHolder<? extends ContactItem>> viewHolderClass,
                              List<ContactItem> items, ContactItemFilter disableFilter) {
        this.context = context;
        this.viewHolderClass = viewHolderClass;
        this.items = items;
        this.disableFilter = disableFilter;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ContactItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // A null filter enables every row; otherwise any row the filter matches is disabled.
        return disableFilter == null || !disableFilter.filter(items.get(position));
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsContactViewHolder<ContactItem> holder;
        if (convertView == null) {
            try {
                // The holder class needs a public no-argument constructor; without one, the
                // adapter fails with IllegalStateException.
                holder = (AbsContactViewHolder<ContactItem>) viewHolderClass.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make " + viewHolderClass.getName(), e);
            }
            convertView = holder.create(context);
            convertView.setTag(holder);
        } else {
            // A reused view carries the holder set when it was first made, so its tag is cast back
            // unchecked.
            holder = (AbsContactViewHolder<ContactItem>) convertView.getTag();
        }
        holder.refresh(this, position, items.get(position));
        return convertView;
    }
}
