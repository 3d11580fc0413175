/*
 * Shows a RouteModel in an item_setting_prefix list row as its name followed by a colon, next to
 * its prefix. bindViews must run before handleData, because handleData writes into the two
 * TextViews that bindViews looks up.
 */
package com.jaltalin.linkus.business.setting;

import android.view.View;
import android.widget.TextView;

import com.estech.emobile.R;
import com.jaltalin.linkus.model.RouteModel;

import kale.adapter.item.AdapterItem;

public class PrefixViewHolder implements AdapterItem<RouteModel> {
    private TextView nameView, prefixView;

    @Override
    public void handleData(RouteModel data, int position) {
        // For example, a name "Office" is shown as "Office:".
        nameView.setText(String.format("%s:", data.getName()));
        prefixView.setText(data.getPrefix());
    }

    @Override
    public void bindViews(View convertView) {
        nameView = convertView.findViewById(R.id.tv_item_name);
        prefixView = convertView.findViewById(R.id.tv_item_prefix);
    }

    @Override
    public void setViews() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_setting_prefix;
    }
}
