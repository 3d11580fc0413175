/*
 * Single-method contract for a release action with no arguments or result.
 */
package com.jaltalin.linkus.utils.multimediacache.s;

public interface Releasable {
    // 释放
    void release();
}
