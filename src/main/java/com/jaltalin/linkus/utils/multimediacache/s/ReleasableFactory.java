/*
 * Static factory that returns a new NoOpReleasable on every create call.
 */
package com.jaltalin.linkus.utils.multimediacache.s;

/**
 * 直接返回不做任何处理的实现
 */
public class ReleasableFactory {
    public static Releasable create() {
        return new NoOpReleasable();
    }
}
