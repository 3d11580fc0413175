package com.jaltalin.linkus.libs.base;

/**
 * Declares a parameterless view-lookup hook and a hook named for running before views are set.
 */
public interface ViewInitializer {
    void findView();

    void beforeSetView();
}
