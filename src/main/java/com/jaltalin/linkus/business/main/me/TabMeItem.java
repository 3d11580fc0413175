/*
 * Compound row for the Me screen: inflates item_me_info into itself and offers setters for its
 * label, icon, update-dot badge and visibility. It reads no XML attributes, so MeFragment sets up
 * each instance in code.
 */
package com.jaltalin.linkus.business.main.me;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.estech.emobile.R;
import com.jaltalin.linkus.libs.widget.BadgeView;

public class TabMeItem extends LinearLayout {

    private View rootView;
    private TextView contentView;
    private ImageView iconView;
    private BadgeView updateBadge;

    public TabMeItem(Context context) {
        super(context);
        init(context);
    }

    public TabMeItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabMeItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as root attaches the layout's children to this LinearLayout, so
        // the lookups below search that same tree.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_me_info, this);
        contentView = rootView.findViewById(R.id.tab_me_content_tv);
        iconView = rootView.findViewById(R.id.tab_me_iv);
        updateBadge = rootView.findViewById(R.id.tab_me_update);
    }

    public String getText() {
        return contentView.getText().toString().trim();
    }

    public void setTabMeIv(int resourceId) {
        iconView.setImageResource(resourceId);
    }

    public void setTabMeTv(int resId) {
        contentView.setText(resId);
    }

    public void setTextUpdate(boolean showUpdate) {
        updateBadge.showDotView(showUpdate);
    }

    public void setVisible(boolean visible) {
        // rootView is this view, because inflate with a root returns the root. GONE takes the
        // whole row out of the layout.
        if (visible) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }
}
