/*
 * Shows short messages through the Toaster library and sets its gravity before every show, so each
 * call picks its own placement. The "Top" methods anchor to bottom centre with a y offset of 240,
 * and the "Center" methods anchor to the screen centre. Each placement has a variant taking text
 * and one taking a string resource ID.
 */
package com.jaltalin.linkus.libs.util;

import android.annotation.SuppressLint;
import android.view.Gravity;

import lib.toast.core.Toaster;

/**
 * Description Toast 封装工具类
 */
public class ToastUtils {

    @SuppressLint("ShowToast")
    public static void showTopToast(String text) {
        Toaster.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 240);
        Toaster.show(text);
    }

    @SuppressLint("ShowToast")
    public static void showCenterToast(String text){
        Toaster.setGravity(Gravity.CENTER,0,0);
        Toaster.show(text);
    }

    @SuppressLint("ShowToast")
    public static void showCenterToastRes(int resId){
        Toaster.setGravity(Gravity.CENTER,0,0);
        Toaster.show(resId);
    }

    @SuppressLint("ShowToast")
    public static void showTopToastRes(int resId){
        Toaster.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 240);
        Toaster.show(resId);
    }


    /**
     * Makes the same placement and show call as showTopToastRes.
     */
    @SuppressLint("ShowToast")
    public static void showTopToastResId(int resId) {
        Toaster.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 240);
        Toaster.show(resId);
    }

}
