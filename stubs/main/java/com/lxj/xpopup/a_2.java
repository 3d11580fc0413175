package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Stand-in for XPopup's {@code XPopup} under its obfuscated name {@code a_2}, which one caller uses:
 * {@code a_3} is the same builder as {@link XPopup.Builder}.
 */
public final class a_2 {

    private a_2() {
    }

    /** {@code XPopup.Builder} under its obfuscated name. */
    public static class a_3 extends XPopup.Builder {

        public a_3(Context context) {
            super(context);
        }

        /** {@code asCustom}. */
        public BasePopupView a(BasePopupView popupView) {
            return asCustom(popupView);
        }
    }
}
