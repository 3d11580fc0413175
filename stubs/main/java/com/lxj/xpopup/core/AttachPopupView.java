package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Stand-in for XPopup's {@code AttachPopupView}: a popup placed below its anchor view (above it when
 * there is no room below), its left edge on the anchor's, moved by the builder's offsets and kept on
 * the screen.
 */
public class AttachPopupView extends BasePopupView {

    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    int contentGravity() {
        return Gravity.TOP | Gravity.START;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = getContent();
        View anchor = popupInfo.atView;
        if (content == null || anchor == null) {
            return;
        }
        int[] anchorAt = new int[2];
        int[] selfAt = new int[2];
        anchor.getLocationOnScreen(anchorAt);
        getLocationOnScreen(selfAt);
        int x = anchorAt[0] - selfAt[0] + popupInfo.offsetX;
        int y = anchorAt[1] - selfAt[1] + anchor.getHeight() + popupInfo.offsetY;
        if (y + content.getHeight() > getHeight()) {
            y = anchorAt[1] - selfAt[1] - content.getHeight() - popupInfo.offsetY;
        }
        content.setTranslationX(Math.max(0, Math.min(x, getWidth() - content.getWidth())));
        content.setTranslationY(Math.max(0, y));
    }
}
