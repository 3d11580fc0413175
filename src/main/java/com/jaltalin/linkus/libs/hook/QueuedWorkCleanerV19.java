/*
 * Locates the finisher queue once, caches it in a static field shared by all instances, and
 * removes every entry from it on each clean.
 */
package com.jaltalin.linkus.libs.hook;

import com.jaltalin.linkus.libs.e.logging.Logger;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

// clears QueuedWork.sPendingWorkFinishers through reflection (below API 26)
public class QueuedWorkCleanerV19 implements PendingWorkCleaner {
    /**
     * Set false after a lookup throws, so reflection is not tried again; a lookup that just
     * returns null leaves it true and is retried on the next clean.
     */
    private static boolean reflectionAvailable = true;
    public static Collection<Runnable> pendingFinishers = null;

    @Override
    public void clean() {
        if (null == pendingFinishers && reflectionAvailable) {
            try {   Object finisherMembers = ReflectionHelper.getStaticFieldValue("android.app.QueuedWork", "sPendingWorkFinishers");
                if (null != finisherMembers) {
                    // A value that is not a ConcurrentLinkedQueue throws ClassCastException here,
                    // which the catch treats like a missing field.
                    pendingFinishers = (ConcurrentLinkedQueue<Runnable>)finisherMembers;
                }
            } catch (Exception e) {
                Logger.info("QuenedWorkProxyV19_V25:%s", e.getLocalizedMessage());
                reflectionAvailable = false;
            }
        }
        if (null != pendingFinishers) {
            Logger.info("clean QuenedWork.sPendingWorkFinishers({%d}) size {%d}", pendingFinishers.hashCode(), pendingFinishers.size());
            pendingFinishers.clear();
        }
    }
}
