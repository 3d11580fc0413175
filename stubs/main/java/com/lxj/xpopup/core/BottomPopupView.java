package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Stand-in for XPopup's {@code BottomPopupView}: a popup whose content spans the bottom of the screen.
 */
public class BottomPopupView extends BasePopupView {

    public BottomPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    int contentWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    int contentGravity() {
        return Gravity.BOTTOM;
    }
}
