package com.jaltalin.linkus.im.api;

/**
 * Settings the IM layer is started with.
 */
public class UIKitOptions {
    /** Folder for the IM layer's own files; made by NimUIKit.init. */
    public String appCacheDir;
}
