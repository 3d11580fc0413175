/*
 * Logs in, then listens on the default EventBus for its reports that a posted event had no handler
 * or that a handler threw. It opens the extension tab and posts three events, then opens the dial
 * tab and posts one more. Each event must also have a registered subscriber at the moment it is
 * posted. The test passes when every event met those conditions and nothing was reported.
 */
package com.jaltalin.linkus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.estech.emobile.R;
import com.jaltalin.linkus.holder.ConnectionChangeEvent;
import com.jaltalin.linkus.holder.MobileChangeEvent;
import com.jaltalin.linkus.holder.PresenceChangeEvent;
import com.jaltalin.linkus.holder.ViewRecordEvent;
import com.jaltalin.linkus.jobs.Jobs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.NoSubscriberEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The EventBus index the app installs: events posted under the names the index and the posting
 * code now share reach the handlers of the screens that show.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkusSubscriberIndexTest {

    @Test
    public void joinedEventsReachTheMainScreensHandlers() {
        Activity main = Jobs.loginFromStart();
        EventBus bus = EventBus.getDefault();
        Probe probe = new Probe();
        // Registered first, so reports for every later post are collected.
        bus.register(probe);
        // Each event is posted only after the tab it goes with has been opened and Jobs.idle has
        // run.
        main.findViewById(R.id.extension_layout).performClick();
        Jobs.idle(200);
        post(bus, new ConnectionChangeEvent());
        post(bus, new PresenceChangeEvent());
        post(bus, new MobileChangeEvent());
        main.findViewById(R.id.dial_layout).performClick();
        Jobs.idle(200);
        post(bus, new ViewRecordEvent());
        // Gives the handlers time to run before the failures are read.
        Jobs.idle(200);
        // The collected messages become the assertion text, so a failure names each missing or
        // failing handler.
        assertEquals(probe.failures.toString(), 0, probe.failures.size());
    }

    private static void post(EventBus bus, Object event) {
        // Fails at once, naming the event class, if no subscriber is registered for it.
        assertTrue(event.getClass().getSimpleName(), bus.hasSubscriberForEvent(event.getClass()));
        bus.post(event);
    }

    /** Hears what EventBus reports when a posted event finds no handler or its handler throws. */
    public static class Probe {
        final List<String> failures = new ArrayList<>();

        @Subscribe
        public void onNoSubscriber(NoSubscriberEvent event) {
            failures.add("no subscriber: " + event.originalEvent);
        }

        @Subscribe
        public void onHandlerFailed(SubscriberExceptionEvent event) {
            failures.add(event.causingSubscriber + ": " + event.throwable);
        }
    }
}
