package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;

/**
 * Stand-in for XPopup's {@code com.lxj.xpopup.XPopup}: its {@link Builder} collects the options of a
 * popup and hands them to the popup view. Obfuscated builder names are those the app calls.
 */
public class XPopup {

    private XPopup() {
    }

    /** Stand-in for {@code XPopup.Builder}. */
    public static class Builder {

        private final PopupInfo popupInfo = new PopupInfo();

        public Builder(Context context) {
        }

        /** {@code hasShadowBg}. */
        public Builder a(Boolean hasShadowBg) {
            popupInfo.hasShadowBg = hasShadowBg;
            return this;
        }

        /** {@code enableDrag}. */
        public Builder a(boolean enableDrag) {
            popupInfo.enableDrag = enableDrag;
            return this;
        }

        /** {@code isDestroyOnDismiss}. */
        public Builder b(boolean isDestroyOnDismiss) {
            popupInfo.isDestroyOnDismiss = isDestroyOnDismiss;
            return this;
        }

        /** {@code atView}: the anchor of an attached popup. */
        public Builder a(View atView) {
            popupInfo.atView = atView;
            return this;
        }

        /** {@code offsetX}. */
        public Builder a(int offsetX) {
            popupInfo.offsetX = offsetX;
            return this;
        }

        /** {@code offsetY}. */
        public Builder b(int offsetY) {
            popupInfo.offsetY = offsetY;
            return this;
        }

        public Builder popupAnimation(PopupAnimation popupAnimation) {
            popupInfo.popupAnimation = popupAnimation;
            return this;
        }

        /** Gives the popup these options; show it with {@code t()}. */
        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }
    }
}
