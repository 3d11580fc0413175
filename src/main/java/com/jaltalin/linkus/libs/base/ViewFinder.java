package com.jaltalin.linkus.libs.base;

import android.view.View;

/**
 * Single callback that locates child views inside a given root view.
 */
public interface ViewFinder {
    void findView(View view);
}
