/*
 * Backs the grid of in-call buttons with a list of InCallBtnModel, one cell per model in list
 * order. getView fills each cell from its model, and isEnabled tells the grid which cells accept
 * clicks.
 */
package com.jaltalin.linkus.business.call;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.estech.emobile.R;
import com.jaltalin.linkus.model.InCallBtnModel;

import java.util.ArrayList;

/**
 * Grid adapter of the in-call button panel. A pressed button shows its active icon; a disabled
 * one is drawn faded and does not take clicks.
 */
public class InCallButtonAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<InCallBtnModel> buttons;

    /**
     * The list is stored as given, not copied, so getCount and getView read whatever the caller
     * has put in it since.
     */
    public InCallButtonAdapter(Activity activity, ArrayList<InCallBtnModel> buttons) {
        this.activity = activity;
        this.buttons = buttons;
    }

    @Override
    public int getCount() {
        return buttons.size();
    }

    @Override
    public InCallBtnModel getItem(int position) {
        return buttons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A button has no id of its own, so its position serves as the id.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // When this returns false, the grid does not deliver an item click for that position, so a
        // disabled button ignores taps.
        return getItem(position).isEnabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps the icon, enabled state and alpha of its previous button, so every
        // one of them is set again below.
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_incall_btn, parent, false);
        InCallBtnModel model = getItem(position);
        ImageView iconView = view.findViewById(R.id.incall_btn_iv);
        TextView labelView = view.findViewById(R.id.incall_btn_tv);
        iconView.setImageResource(model.isPressed() ? model.getActiveIconId() : model.getIconId());
        labelView.setText(model.getLabelId());
        view.setEnabled(model.isEnabled());
        // For example, a disabled cell is drawn at 40% opacity and an enabled one fully opaque.
        view.setAlpha(model.isEnabled() ? 1.0f : 0.4f);
        return view;
    }
}
