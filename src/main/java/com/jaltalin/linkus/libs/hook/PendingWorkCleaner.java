/*
 * Common contract for the version-specific cleaners that empty the platform's queued finisher
 * collection.
 */
package com.jaltalin.linkus.libs.hook;

public interface PendingWorkCleaner {

    void clean();
}
