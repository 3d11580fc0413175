package com.jaltalin.linkus.start;

import com.jaltalin.linkus.ActivityTracker;
import com.jaltalin.linkus.App;

/**
 * The app's own Application, with the host's service binding in place before it starts (Robolectric
 * takes a bound service's binder only when it is registered before bindService is called).
 */
public class HostApp extends App {

    @Override
    public void onCreate() {
        // A device's shared storage is mounted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Host.bindServices(this);
        super.onCreate();
    }

    /**
     * Each test starts the app as a new process would: EventBus's default instance is gone when the
     * app installs its own, which it does right after registering its activity tracker. Removed only
     * then, a worker an earlier test's app left running has next to no time to put a default of its
     * own in between.
     */
    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        super.registerActivityLifecycleCallbacks(callback);
        if (callback instanceof ActivityTracker) {
            try {
                java.lang.reflect.Field field = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
