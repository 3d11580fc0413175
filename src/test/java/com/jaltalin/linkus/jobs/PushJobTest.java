package com.jaltalin.linkus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;

import androidx.fragment.app.FragmentActivity;

import com.estech.emobile.R;
import com.google.firebase.messaging.RemoteMessage;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.business.call.CallContainerActivity;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.holder.EmptyHolderN;
import com.jaltalin.linkus.model.InCallModel;
import com.jaltalin.linkus.push.fcm.FirebaseReceiver;
import com.jaltalin.linkus.stub.pbx.Pbx;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Push messages from the vendors' services reach the logged-in app, and the system broadcasts the
 * app registers for do their work.
 */
@RunWith(RobolectricTestRunner.class)
// The app's singletons outlive each test's app in this JVM: the receivers' test runs before a call
// is left in them.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PushJobTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What the MiPush service broadcasts to the app's receiver. */
    private static void xiaomi(String type, String key, java.io.Serializable value) {
        app().sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app().getPackageName())
                .putExtra("message_type", type).putExtra(key, value));
        Jobs.idle(50);
    }

    /** What the Firebase service hands the app's messaging service. */
    private static void firebase(String... keyValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("1@fcm.googleapis.com");
        for (int i = 0; i < keyValues.length; i += 2) {
            message.addData(keyValues[i], keyValues[i + 1]);
        }
        Robolectric.buildService(FirebaseReceiver.class).create().get().onMessageReceived(message.build());
    }

    @Test
    public void vendorTokenReachesThePbx() {
        ImJobTest.mainScreen();
        // After login the app registers with the vendor's push service, whose token reaches the PBX.
        assertTrue(Pbx.get().pushRegistration(), Jobs.idleUntil(() -> MiPushClient.getRegId(app()) != null
                && Pbx.get().pushRegistration().equals("xiaomi/" + MiPushClient.getRegId(app())), 5000));
        // a failed registration gives no token
        String registered = Pbx.get().pushRegistration();
        xiaomi("register_result", "command", new MiPushCommandMessage("register", 70000004L, Collections.<String>emptyList()));
        assertEquals(registered, Pbx.get().pushRegistration());
    }

    @Test
    public void callPushRingsOnTheCallScreenAndFollowsTheHeadset() {
        ImJobTest.mainScreen();
        String id = System.currentTimeMillis() / 1000 + ".42";
        firebase("title", "trunk1", "Name", "1001", "CallID", id, "Linkedid", id, "ringtimeout", "30");
        assertTrue(Jobs.idleUntil(() -> !InCallManager.getInstance().getInCallModels().isEmpty(), 5000));
        InCallModel call = InCallManager.getInstance().getInCallModels().getFirst();
        assertEquals(-1, call.getCallId());
        assertEquals("1001", call.getCallNumber());
        assertEquals(3, call.getCallState());
        Jobs.waitForScreen(CallContainerActivity.class, 5000);
        // the same push again opens no second call
        firebase("title", "trunk1", "Name", "1001", "CallID", id, "Linkedid", id, "ringtimeout", "30");
        Jobs.idle(300);
        assertEquals(1, InCallManager.getInstance().getInCallModels().size());
        // the ringing call follows a wired headset in and out
        assertEquals(0, InCallManager.getInstance().getAudioRoute());
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setOutputDevices(Collections.singletonList(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build()));
        app().sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        Jobs.idle(50);
        assertEquals(3, InCallManager.getInstance().getAudioRoute());
        shadowOf(audio).setOutputDevices(Collections.<AudioDeviceInfo>emptyList());
        app().sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        Jobs.idle(50);
        assertEquals(0, InCallManager.getInstance().getAudioRoute());
    }

    @Test
    public void callPushDuringAnOutgoingCallIsHandledWithoutACrash() {
        CallContainerActivity call = CallJobTest.dial((FragmentActivity) ImJobTest.mainScreen(), "1001");
        CallJobTest.awaitState(call, R.string.incall_state_answered);
        int reports = ShadowLog.getLogsForTag("CrashReport").size();
        // a push for another call arrives while the user talks
        String id = System.currentTimeMillis() / 1000 + ".43";
        firebase("title", "trunk1", "Name", "5552000", "CallID", id, "Linkedid", id, "ringtimeout", "30");
        // the app handles it on its worker and reports no crash
        boolean crashed = Jobs.idleUntil(() -> ShadowLog.getLogsForTag("CrashReport").size() > reports, 5000);
        List<ShadowLog.LogItem> crashes = ShadowLog.getLogsForTag("CrashReport");
        assertFalse("crash reported: " + crashes.get(crashes.size() - 1).msg.split("\n")[0], crashed);
        // the call screen stays on the one call, which the user then ends
        assertFalse(call.isFinishing());
        assertEquals(1, InCallManager.getInstance().getCallCount());
        call.findViewById(R.id.incall_hangup_btn).performClick();
        assertTrue(Jobs.idleUntil(call::isFinishing, 5000));
    }

    @Test
    public void voicemailPushShowsItsNotificationOnTheLockedScreen() {
        ImJobTest.mainScreen();
        MiPushMessage message = new MiPushMessage();
        message.setContent("{\"title\":\"New Voicemail\",\"fromcallername\":\"Bob Stone\",\"fromcallerid\":\"1001\"}");
        // in front of the user the app shows no notification
        xiaomi("notification_arrived", "message", message);
        Jobs.idle(500);
        assertEquals("", Jobs.shown("New voicemail"));
        shadowOf((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        xiaomi("notification_arrived", "message", message);
        assertTrue(Jobs.idleUntil(() -> !Jobs.shown("New voicemail").isEmpty(), 5000));
        assertEquals("New voicemail: Bob Stone", Jobs.shown("New voicemail"));
    }

    @Test
    public void broadcastsReachTheAppsReceivers() {
        ImJobTest.mainScreen();
        // network change: the app reconnects and tells its screens
        EventBus.getDefault().removeStickyEvent(EmptyHolderN.class);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Jobs.idleUntil(() -> EventBus.getDefault().getStickyEvent(EmptyHolderN.class) != null, 5000));
        // language: the SDK gets the new one
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.FRANCE);
            app().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
            assertTrue(Jobs.idleUntil(() -> "fr".equals(Pbx.get().language()), 5000));
        } finally {
            Locale.setDefault(before);
        }
        // lock screen: the app counts as hidden until the user is back
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Jobs.idle(50);
        assertFalse(App.getInstance().isVisible());
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Jobs.idle(50);
        assertTrue(App.getInstance().isVisible());
    }
}
