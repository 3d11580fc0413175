package com.lxj.xpopup.enums;

/**
 * Stand-in for XPopup's {@code PopupAnimation}: how a popup enters and leaves. The stand-in's popups
 * use their window's own animation unless told to use none.
 */
public enum PopupAnimation {
    NoAnimation
}
