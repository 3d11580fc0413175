package com.jaltalin.linkus.im.business.contact.core.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.jaltalin.linkus.im.business.contact.core.item.ContactItem;
import com.jaltalin.linkus.im.business.contact.core.model.ContactDataAdapter;

/**
 * Draws one row of a contact list; ContactDataAdapter makes one per row view. Subclasses need a
 * public no-argument constructor.
 */
public abstract class AbsContactViewHolder<T extends ContactItem> {
    protected Context context;
    private View view;

    /** Inflates the row; context is set before inflate runs. */
    public final View create(Context context) {
        this.context = context;
        view = inflate(LayoutInflater.from(context));
        return view;
    }

    public View getView() {
        return view;
    }

    public abstract View inflate(LayoutInflater inflater);

    public abstract void refresh(ContactDataAdapter adapter, int position, T item);
}
