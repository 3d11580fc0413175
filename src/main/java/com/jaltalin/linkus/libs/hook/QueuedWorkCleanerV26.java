/*
 * Same scheme as the V19 cleaner, for the field read on API 26 and above: the collection is found
 * once, cached in a static field shared by all instances, and emptied on every clean.
 */
package com.jaltalin.linkus.libs.hook;

import com.jaltalin.linkus.libs.e.logging.Logger;

import java.util.Collection;
import java.util.LinkedList;

// clears QueuedWork.sFinishers through reflection (API 26 and above)
public class QueuedWorkCleanerV26 implements PendingWorkCleaner {
    /**
     * A thrown lookup turns this off for the life of the process; a null result does not.
     */
    private static boolean      reflectionAvailable = true;

    public static Collection<Runnable> pendingFinishers = null;

    @Override
    public void clean() {
        if (null == pendingFinishers && reflectionAvailable) {
            try {   Object finisherMembers = ReflectionHelper.getStaticFieldValue("android.app.QueuedWork", "sFinishers");
                if (null != finisherMembers) {
                    // A value that is not a LinkedList fails this cast and is handled by the
                    // catch, disabling further lookups.
                    pendingFinishers = (LinkedList<Runnable>)finisherMembers;
                }
            } catch (Exception e) {
                Logger.info("QuenedWorkProxyV26:%s", e.getLocalizedMessage());
                reflectionAvailable = false;
            }
        }
        if (null != pendingFinishers) {
            Logger.info("clean QuenedWork.sPendingWorkFinishers({%d}) size {%d}", pendingFinishers.hashCode(), pendingFinishers.size());
            pendingFinishers.clear();
        }
    }
}
