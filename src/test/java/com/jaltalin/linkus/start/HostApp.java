package com.jaltalin.linkus.start;

import com.jaltalin.linkus.App;

/**
 * The app's own Application, with the host's service binding in place before it starts (Robolectric
 * takes a bound service's binder only when it is registered before bindService is called).
 */
public class HostApp extends App {

    @Override
    public void onCreate() {
        Host.bindServices(this);
        super.onCreate();
    }
}
