/*
 * Binds one labelled detail row inside a parent view: a label from a string resource, a value, a
 * divider and up to two tappable icons. The row hides itself when its value is empty, and isHidden
 * reports that state.
 */
package com.jaltalin.linkus.business.main.contact;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.estech.emobile.R;

public class ContactItemViewHolder {

    private View itemView;
    private View divider;
    private TextView nameView;
    private TextView valueView;
    private ImageView icon1View;
    private ImageView icon2View;

    /**
     * Finds the row by resId inside holderView, then its children by fixed ids within that row.
     */
    public ContactItemViewHolder(View holderView, int resId) {
        itemView = holderView.findViewById(resId);
        divider = itemView.findViewById(R.id.divider);
        nameView = itemView.findViewById(R.id.tab_extension_name_tv);
        valueView = itemView.findViewById(R.id.tab_extension_value_tv);
        icon1View = itemView.findViewById(R.id.tab_extension_icon1_iv);
        icon2View = itemView.findViewById(R.id.tab_extension_icon2_iv);
    }

    public void setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }

    public void setNameAndValue(int resId, String value) {
        nameView.setText(resId);
        valueView.setText(value);

        if (TextUtils.isEmpty(value)) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
        }
    }

    public void setIcons(int resIcon1, View.OnClickListener l1, int resIcon2, View.OnClickListener l2) {
        // An icon resource id of 0 or less hides that icon; otherwise the id becomes the icon
        // background and the given listener is attached.
        if (resIcon1 > 0) {
            icon1View.setBackgroundResource(resIcon1);
            icon1View.setOnClickListener(l1);
            icon1View.setVisibility(View.VISIBLE);
        } else {
            icon1View.setVisibility(View.GONE);
        }

        if (resIcon2 > 0) {
            icon2View.setBackgroundResource(resIcon2);
            icon2View.setOnClickListener(l2);
            icon2View.setVisibility(View.VISIBLE);
        } else {
            icon2View.setVisibility(View.GONE);
        }
    }

    public void setIcon2LongClickListener(View.OnLongClickListener l2) {
        icon2View.setOnLongClickListener(l2);
    }

    public boolean isHidden() {
        return itemView.getVisibility() == View.GONE;
    }
}
