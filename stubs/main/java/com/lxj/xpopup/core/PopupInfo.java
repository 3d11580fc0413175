package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

/**
 * Stand-in for XPopup's {@code PopupInfo}: the options a builder hands to the popup it shows.
 */
public class PopupInfo {
    /** Dim the screen behind the popup. */
    public Boolean hasShadowBg = true;
    /** Let a bottom popup be dragged down to close. */
    public boolean enableDrag = true;
    /** Release the popup's window once it is closed. */
    public boolean isDestroyOnDismiss;
    /** The view an attached popup is placed next to. */
    public View atView;
    public int offsetX;
    public int offsetY;
    public PopupAnimation popupAnimation;
}
