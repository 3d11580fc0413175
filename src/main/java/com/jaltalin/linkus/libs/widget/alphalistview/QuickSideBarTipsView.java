/*
 * A container that positions one QuickSideBarTipsItemView vertically beside the sidebar. showTip
 * sets the letter and moves the bubble by changing its top margin, so the RelativeLayout lays it
 * out again at the touched height.
 */
package com.jaltalin.linkus.libs.widget.alphalistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class QuickSideBarTipsView extends RelativeLayout {
    private QuickSideBarTipsItemView itemView;

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The attributes are passed on, so XML styling of this view also colors the bubble.
        itemView = new QuickSideBarTipsItemView(context, attrs);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(itemView, layoutParams);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void showTip(String text, float y) {
        itemView.setText(text);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
        // Raises the bubble above the touch point by a fraction of this view's width; y = 300 and
        // width 140 give a top margin of 300 - 50 = 250.
        layoutParams.topMargin = (int) (y - this.getWidth()/2.8);
        itemView.setLayoutParams(layoutParams);
    }
}
