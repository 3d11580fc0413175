/*
 * Releasable whose release does nothing, so calling it repeatedly is harmless.
 */
package com.jaltalin.linkus.utils.multimediacache.s;

public class NoOpReleasable implements Releasable {
    @Override
    public void release() {
        // nothing to do
    }
}
