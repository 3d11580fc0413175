/*
 * Drives the app's call screens end to end under Robolectric. Each test logs in from the start
 * through Jobs, acts on the UI as a user would, and checks the result both on screen and in the
 * call records Pbx keeps. The shared helpers find fragments by type through nested fragment
 * managers, poll with Jobs.idleUntil for at most WAIT, dial from the keypad tab and press in-call
 * panel buttons by grid position. All tests share one process, so the @Before hook turns
 * background keep-alive off. The @After hook hangs up every call, releases the phone-system
 * integration, logs out and resets Pbx, so the next test starts from the seed data.
 */
package com.jaltalin.linkus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telecom.Connection;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.estech.emobile.R;
import com.jaltalin.linkus.business.call.CallContainerActivity;
import com.jaltalin.linkus.business.call.CallWaitingFragment;
import com.jaltalin.linkus.business.call.InCallFragment;
import com.jaltalin.linkus.business.call.InCallSignatureFragment;
import com.jaltalin.linkus.business.call.ring.RingFragment;
import com.jaltalin.linkus.business.call.selectNumber.InCallTransferFragment;
import com.jaltalin.linkus.business.call.selectNumber.MultipartyCallFragment;
import com.jaltalin.linkus.business.calllog.CallLogDetailActivity;
import com.jaltalin.linkus.business.main.dial.CallFragment;
import com.jaltalin.linkus.business.main.dial.CallLogFragment;
import com.jaltalin.linkus.business.setting.SettingAdvanceOptionsActivity;
import com.jaltalin.linkus.libs.utils.remoteControlUtil.MediaButtonReceiver;
import com.jaltalin.linkus.libs.utils.remoteControlUtil.RemoteControlManager;
import com.jaltalin.linkus.callkit.CallKitManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.libs.widget.Dialpad.DialPadLayout;
import com.jaltalin.linkus.libs.util.MmkvStore;
import com.jaltalin.linkus.model.InCallModel;
import com.jaltalin.linkus.stub.pbx.Pbx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelecomManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Supplier;

/**
 * Jobs 11-15 and 33: dial, call log, incoming calls, in-call controls, transfer and multiparty
 * calls, phone-system call integration; each from the app's start against the PBX stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobTest {

    /**
     * Upper bound in milliseconds for each wait in this class; a condition still false after it
     * makes the surrounding assertion fail instead of stalling the run.
     */
    private static final long WAIT = 5000;

    /** The added fragment of the given type the activity shows, nested ones included, or null. */
    static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        // Searches each top-level fragment depth-first and returns the first match, so when two
        // added fragments have the type, the one the fragment manager lists first wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            T found = find(f, type);
            if (found != null) return found;
        }
        return null;
    }

    private static <T extends Fragment> T find(Fragment f, Class<T> type) {
        // A fragment that is not added is skipped together with all its children, so nothing under
        // it counts as shown.
        if (!f.isAdded()) return null;
        // The fragment itself is checked before its children, so an outer fragment of the type is
        // preferred over a nested one.
        if (type.isInstance(f)) return type.cast(f);
        for (Fragment child : f.getChildFragmentManager().getFragments()) {
            T found = find(child, type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Polls the supplier through Jobs.idleUntil until it yields a non-null value or WAIT runs out,
     * then fails the test if nothing came. The one-element array carries the last value out of the
     * lambda, because a lambda may assign to an array element but not to a captured local.
     */
    static <T> T await(Supplier<T> value) {
        Object[] found = new Object[1];
        Jobs.idleUntil(() -> (found[0] = value.get()) != null, WAIT);
        assertNotNull(found[0]);
        // The cast is unchecked because the array holds Object, but the only value ever stored in
        // it came from the Supplier<T>.
        @SuppressWarnings("unchecked") T t = (T) found[0];
        return t;
    }

    /** The text of a view the activity shows, or null while it shows none with the id. */
    static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Returns null instead of throwing when the id is not in the current layout, so pollers
        // such as awaitState can keep waiting while the screen is still switching fragments.
        return view == null ? null : view.getText().toString();
    }

    static void awaitState(Activity call, int stateRes) {
        // The wanted label comes from the string resource, so the check follows the active locale.
        // The message argument is evaluated before idleUntil runs, so it reports the label shown
        // when the wait began.
        String want = call.getString(stateRes);
        assertTrue("state " + want + " but " + text(call, R.id.incall_state_tv),
                Jobs.idleUntil(() -> want.equals(text(call, R.id.incall_state_tv)), WAIT));
    }

    static InCallModel first() {
        // Takes the head of InCallManager's model list. Most callers read its id right after the
        // only call comes up; the attended-transfer test also reads it once a second call exists
        // and takes it to be the new leg.
        return InCallManager.getInstance().getInCallModels().getFirst();
    }

    static JSONObject pbxCall(int callId) {
        // Returns the record Pbx holds for the id; the hang-up checks treat null as Pbx no longer
        // having the call.
        return Pbx.get().calls.call(callId);
    }

    /** On the keypad tab: types the number and presses call; returns the call screen. */
    static CallContainerActivity dial(FragmentActivity main, String number) {
        // The keypad must be the tab on show; if it is not, the test fails here with a message
        // instead of a NullPointerException on getView below.
        CallFragment keypad = find(main, CallFragment.class);
        assertNotNull("keypad tab", keypad);
        DialPadLayout pad = keypad.getView().findViewById(R.id.dial_pad_layout);
        // Sets the number directly on the pad instead of pressing its keys; the click on the call
        // button below then starts the call.
        pad.setInputNumber(number);
        keypad.getView().findViewById(R.id.tab_dial_call_iv).performClick();
        // Returns as soon as the call screen opens, without checking the call's state, so callers
        // wait for whatever state they need.
        return Jobs.waitForScreen(CallContainerActivity.class, WAIT);
    }

    /** From the start: calls an extension that answers and returns the call screen. */
    static CallContainerActivity answeredCall(String number) {
        // The cast assumes loginFromStart ends on the main screen, a FragmentActivity that hosts
        // the keypad fragment dial looks for.
        CallContainerActivity call = dial((FragmentActivity) Jobs.loginFromStart(), number);
        // Returns only after the answered label shows, so callers can read first() and press panel
        // buttons straight away.
        awaitState(call, R.string.incall_state_answered);
        return call;
    }

    /** Presses a button of the in-call panel (0 hold ... 5 record), which must be enabled. */
    static void press(CallContainerActivity call, int position) {
        // The panel is the GridView inside InCallFragment. Using getChildAt(position) as the item
        // view assumes the grid's first child is adapter item 0, which holds for this unscrolled
        // panel.
        GridView grid = find(call, InCallFragment.class).getView().findViewById(R.id.incall_btn_gv);
        // Checking enablement first makes a disabled button fail here, by position, instead of at
        // a later assertion about its effect.
        assertTrue("panel button " + position + " enabled", grid.getAdapter().isEnabled(position));
        // performItemClick calls the grid's item click listener as a tap would; the position is
        // passed again as the id argument.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Runs the main looper's queued work, so the button's effect (hold toggled, picker opened)
        // is in place before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Types a number on a picker's pad and presses its dial button. */
    static void dialOnPicker(Fragment picker, String number) {
        ((DialPadLayout) picker.getView().findViewById(R.id.dial_pad_layout)).setInputNumber(number);
        // The transfer and multiparty pickers share the pad id but have their own dial button,
        // incall_dial_iv, which is not the keypad tab's call button.
        picker.getView().findViewById(R.id.incall_dial_iv).performClick();
    }

    /**
     * The user has background keep-alive off: with it on, a login in a running app stops at the
     * keep-alive notification, which has no activity to open yet, before the call log is synced.
     */
    @Before
    public void keepAliveOff() {
        // The MMKV key back_ground holds the keep-alive setting; it has to be false before
        // loginFromStart runs in each test.
        MmkvStore.putBoolean(RuntimeEnvironment.getApplication(), "back_ground", false);
    }

    /** The tests share one process: each ends with no call, the phone system off and logged out. */
    @After
    public void hangUpAndLogOut() {
        // Hangs up through the app first so its own call list is empty; a leftover call would make
        // hasCalls true in the next test.
        InCallManager.getInstance().hangUpAll(RuntimeEnvironment.getApplication());
        // Releases the phone-system integration that the settings test turns on, and clears its
        // stored Call_kit preference, so the next test starts with the integration off.
        CallKitManager.release();
        MmkvStore.putBoolean(RuntimeEnvironment.getApplication(), "Call_kit", false);
        Jobs.logOut();
        // The SDK's state goes with the process; the next test starts from the PBX's seed. The
        // app's workers finish what the PBX sent before the next test's app starts.
        Pbx.reset();
        Jobs.idle(500);
    }

    /**
     * The basic outgoing path: the keypad dials 1001, the call screen shows the answered state and
     * the directory name, and the hang-up button ends the call on both sides.
     */
    @Test
    public void dialsFromTheKeypadAndTheExtensionAnswers() {
        CallContainerActivity call = answeredCall("1001");
        assertNotNull(find(call, InCallFragment.class));
        assertEquals("Bob Stone", text(call, R.id.incall_name_tv));
        int callId = first().getCallId();
        // 5 is the state value Pbx records for the call once it is answered; the other answer
        // checks in this class expect the same value.
        assertEquals(5, pbxCall(callId).getIntValue("state"));

        call.findViewById(R.id.incall_hangup_btn).performClick();
        // Hang-up counts as done only when Pbx has dropped the call and the call screen is
        // finishing.
        assertTrue(Jobs.idleUntil(() -> pbxCall(callId) == null && call.isFinishing(), WAIT));
    }

    @Test
    public void aLongPressOnCallOffersTheDialOptionsForAnOutsideNumberAndDialsNothing() {
        FragmentActivity main = (FragmentActivity) Jobs.loginFromStart();
        CallFragment keypad = find(main, CallFragment.class);
        ((DialPadLayout) keypad.getView().findViewById(R.id.dial_pad_layout)).setInputNumber("95551234");
        // The user holds the call button down past a long press, then lets go.
        View button = keypad.getView().findViewById(R.id.tab_dial_call_iv);
        // Both events share this down time, as the events of one real gesture do. Idling the main
        // looper 100 ms past the long-press timeout lets the view's pending long-press callback
        // run before the up event arrives.
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // The dial options are offered, and letting go does not dial the number as a tap would.
        Jobs.waitForDialog(main.getString(R.string.call_dial_pbx));
        // A short idle gives any click queued by the up event time to open a call screen, so the
        // null check below is meaningful.
        Jobs.idle(300);
        // nextScreen must report no started activity: the long press offered options and must not
        // have dialed.
        assertNull("a call screen opened", Jobs.nextScreen());
        assertFalse(InCallManager.getInstance().hasCalls());
    }

    @Test
    public void aNumberNoRouteServesIsRefusedAndTheCallScreenCloses() {
        // Pbx has no route for 777, so the call screen opens and then closes once the call is
        // refused, leaving the app with no calls.
        CallContainerActivity call = dial((FragmentActivity) Jobs.loginFromStart(), "777");
        assertTrue(Jobs.idleUntil(call::isFinishing, WAIT));
        assertFalse(InCallManager.getInstance().hasCalls());
    }

    @Test
    public void callLogListsTheSyncedRecordsWithTheMissedBadgeAndOpensTheDetail() {
        FragmentActivity main = (FragmentActivity) Jobs.loginFromStart();
        // The call log fragment may not be added yet right after login, so it is polled for
        // instead of found once.
        CallLogFragment log = await(() -> find(main, CallLogFragment.class));
        RecyclerView list = log.getView().findViewById(R.id.tab_dial_calllog_rv);
        // Seed: 1001 answered, 5551000 not answered, 1003 called out.
        assertTrue(Jobs.idleUntil(() -> list.getAdapter().getItemCount() == 3, WAIT));
        // The badge: missed calls are read while the call log is shown, so it counts the two
        // unread voicemails (own and group mailbox).
        assertTrue(Jobs.idleUntil(() -> "2".equals(text(main, R.id.tv_dial_unread_calllog)), WAIT));

        // The switch changes the list to missed calls, which leaves only the unanswered 5551000.
        // The count is read without waiting, so the filter has to apply within the click.
        log.getView().findViewById(R.id.ll_switch_cdr_type).performClick();
        assertEquals(1, list.getAdapter().getItemCount());

        // measure(0, 0) followed by a fixed 1080 by 1920 layout gives the RecyclerView child rows;
        // without a layout pass, getChildAt(0) would have nothing to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.iv_call_log_edit).performClick();
        CallLogDetailActivity detail = Jobs.waitForScreen(CallLogDetailActivity.class, WAIT);
        assertNotNull(detail);
    }

    @Test
    public void ringsAnswersTakesAWaitingCallAndListsAMissedOne() {
        // One long scenario: ring and answer, reject a waiting call, remote hang-up, then a missed
        // call on a locked screen. The list is switched to missed calls first, so the baseline is
        // the single seeded missed record.
        FragmentActivity main = (FragmentActivity) Jobs.loginFromStart();
        CallLogFragment log = await(() -> find(main, CallLogFragment.class));
        RecyclerView list = log.getView().findViewById(R.id.tab_dial_calllog_rv);
        log.getView().findViewById(R.id.ll_switch_cdr_type).performClick();
        assertTrue(Jobs.idleUntil(() -> list.getAdapter().getItemCount() == 1, WAIT));

        // incoming returns the id Pbx gives the new call; later steps use it to check the call and
        // to hang it up from the remote side.
        int first = Pbx.get().calls.incoming("1001");
        CallContainerActivity call = Jobs.waitForScreen(CallContainerActivity.class, WAIT);
        RingFragment ring = await(() -> find(call, RingFragment.class));
        assertEquals("Bob Stone", ((TextView) ring.getView().findViewById(R.id.ring_name_tv)).getText().toString());

        ring.getView().findViewById(R.id.ring_answer_btn).performClick();
        awaitState(call, R.string.incall_state_answered);
        // The answer is checked in Pbx as well as on screen, using the same state value as the
        // outgoing test.
        assertEquals(5, pbxCall(first).getIntValue("state"));

        // A second call waits; the user rejects it and the first goes on.
        int second = Pbx.get().calls.incoming("5552000");
        // A second incoming call during an answered call brings up CallWaitingFragment inside the
        // same call screen, not a new ring screen.
        CallWaitingFragment waiting = await(() -> find(call, CallWaitingFragment.class));
        waiting.getView().findViewById(R.id.waiting_reject_btn).performClick();
        // Rejecting removes only the waiting call from Pbx; the next assertion shows the first
        // call is still there.
        assertTrue(Jobs.idleUntil(() -> pbxCall(second) == null, WAIT));
        assertNotNull(pbxCall(first));

        // The caller hangs up; the call screen closes.
        Pbx.get().calls.remoteHangup(first);
        // A remote hang-up of the only call closes the call screen without any user action.
        assertTrue(Jobs.idleUntil(call::isFinishing, WAIT));

        // A caller who gives up before the answer while the screen is locked: the call log's
        // missed calls list the caller, and a missed-call notification names him.
        int missedBefore = list.getAdapter().getItemCount();
        // The keyguard is locked before the call arrives, so the missed call happens on a locked
        // screen.
        shadowOf((KeyguardManager) main.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        int missed = Pbx.get().calls.incoming("1001");
        // Waits until the app has taken the call, so the hang-up below ends a call the app knew
        // about instead of one it never saw.
        assertTrue(Jobs.idleUntil(() -> InCallManager.getInstance().hasCalls(), WAIT));
        Pbx.get().calls.remoteHangup(missed);
        // The list is still filtered to missed calls, so this caller adds exactly one row to the
        // count read before the call.
        assertTrue(Jobs.idleUntil(() -> list.getAdapter().getItemCount() == missedBefore + 1, WAIT));
        String title = main.getString(R.string.cdr_missed_call);
        // The notification text is expected to be the missed-call title, a colon and space, then
        // the caller's directory name.
        assertTrue(Jobs.idleUntil(() -> Jobs.shown(title).equals(title + ": Bob Stone"), WAIT));
    }

    /**
     * A press of the headset's button, as the app's media session hands it to its receiver (the
     * host has no media session service to route it).
     */
    static void headsetPress() throws Exception {
        // Reads the private mediaButtonReceiver field of the RemoteControlManager singleton by
        // reflection, because the test has no public way to reach the receiver.
        Field receiver = RemoteControlManager.class.getDeclaredField("mediaButtonReceiver");
        receiver.setAccessible(true);
        ((MediaButtonReceiver) receiver.get(RemoteControlManager.getInstance())).onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
        // Each call sends a single ACTION_DOWN of KEYCODE_HEADSETHOOK; the short idle lets the
        // work the receiver queues run before the caller checks.
        Jobs.idle(100);
    }

    @Test
    public void theHeadsetButtonAnswersTheRingingCallAndThenHangsUp() throws Exception {
        Jobs.loginFromStart();
        int id = Pbx.get().calls.incoming("1001");
        CallContainerActivity call = Jobs.waitForScreen(CallContainerActivity.class, WAIT);
        await(() -> find(call, RingFragment.class));
        headsetPress();
        awaitState(call, R.string.incall_state_answered);
        assertEquals(5, pbxCall(id).getIntValue("state"));
        // The same button that answered the ringing call now hangs it up, so the second press must
        // end the call in Pbx and on screen.
        headsetPress();
        assertTrue(Jobs.idleUntil(() -> pbxCall(id) == null && call.isFinishing(), WAIT));
    }

    @Test
    public void mutesHoldsRoutesToSpeakerOpensTheKeypadAndRecords() {
        CallContainerActivity call = answeredCall("1001");
        int callId = first().getCallId();

        // Mute goes to Pbx at once, and the button's label switches to the unmute text, so neither
        // check needs a wait.
        call.findViewById(R.id.incall_mute_btn).performClick();
        assertTrue(pbxCall(callId).getBooleanValue("mute"));
        assertEquals(call.getString(R.string.incall_unmute), text(call, R.id.incall_mute_btn));

        // Position 0 toggles hold: the first press holds the call and shows the hold tip in the
        // state label; the second press releases it.
        press(call, 0);
        assertTrue(pbxCall(callId).getBooleanValue("hold"));
        assertEquals(call.getString(R.string.call_tip_hold), text(call, R.id.incall_state_tv));
        press(call, 0);
        assertFalse(pbxCall(callId).getBooleanValue("hold"));

        // Speaker routing is checked on the platform AudioManager, not in Pbx.
        call.findViewById(R.id.incall_speaker_btn).performClick();
        assertTrue(((AudioManager) call.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());

        // Recording is read from Pbx with a wait, unlike mute and hold, which are already set when
        // the click returns.
        press(call, 5);
        assertTrue(Jobs.idleUntil(() -> pbxCall(callId).getBooleanValue("record"), WAIT));

        // Position 1 opens InCallSignatureFragment over the call.
        press(call, 1);
        assertNotNull(await(() -> find(call, InCallSignatureFragment.class)));
    }

    @Test
    public void attendedTransferConnectsBothPartiesAndEndsTheCall() {
        CallContainerActivity call = answeredCall("1001");
        int callId = first().getCallId();

        // Position 3 holds the current call and opens the transfer picker; dialing there starts a
        // second call.
        press(call, 3);
        assertTrue(pbxCall(callId).getBooleanValue("hold"));
        dialOnPicker(await(() -> find(call, InCallTransferFragment.class)), "95551234");
        // Two calls, with the first model in state 5, mean the second leg has been answered; its
        // id is then taken from first().
        assertTrue(Jobs.idleUntil(() -> InCallManager.getInstance().getCallCount() == 2
                && first().getCallState() == 5, WAIT));
        int transferId = first().getCallId();

        // The confirm button completes the transfer: both legs leave Pbx and the call screen
        // closes.
        call.findViewById(R.id.incall_confirm_btn).performClick();
        assertTrue(Jobs.idleUntil(() -> pbxCall(callId) == null && pbxCall(transferId) == null
                && call.isFinishing(), WAIT));
    }

    @Test
    public void blindTransferHandsTheCallOver() {
        CallContainerActivity call = answeredCall("1001");
        int callId = first().getCallId();

        // Position 4 opens the same transfer picker; dialing there hands the call over with no
        // confirm step, so the user's call leaves Pbx and the screen closes.
        press(call, 4);
        dialOnPicker(await(() -> find(call, InCallTransferFragment.class)), "95551234");
        assertTrue(Jobs.idleUntil(() -> pbxCall(callId) == null && call.isFinishing(), WAIT));
    }

    @Test
    public void addsAPartyAndJoinsTheThreeWayCall() {
        CallContainerActivity call = answeredCall("1001");
        int callId = first().getCallId();

        // Position 2 opens MultipartyCallFragment; after the new party is dialed, the app holds
        // two calls and Pbx marks the first one as joined.
        press(call, 2);
        dialOnPicker(await(() -> find(call, MultipartyCallFragment.class)), "95551234");
        assertTrue(Jobs.idleUntil(() -> InCallManager.getInstance().getCallCount() == 2
                && pbxCall(callId).getBooleanValue("joined"), WAIT));
        // The name label then shows the incall_members string formatted with 2 instead of a
        // caller's name.
        assertTrue(Jobs.idleUntil(() -> call.getString(R.string.incall_members, 2)
                .equals(text(call, R.id.incall_name_tv)), WAIT));
    }

    /** The host's telecom permits a registered self-managed account's incoming calls. */
    @Implements(TelecomManager.class)
    public static class HostTelecom extends ShadowTelecomManager {
        @Implementation
        protected boolean isIncomingCallPermitted(PhoneAccountHandle handle) {
            // Incoming calls are permitted only for handles registered with this shadow.
            return getAllPhoneAccountHandles().contains(handle);
        }
    }

    /**
     * Runs with HostTelecom, so that telecom lets the app's registered account take an incoming
     * call.
     */
    @Test
    @Config(shadows = HostTelecom.class)
    public void phoneSystemAnswersACallOnceTurnedOnInTheSettings() {
        Jobs.loginFromStart();
        // Robolectric builds the settings screen directly, not by navigating from the main screen.
        SettingAdvanceOptionsActivity settings = Robolectric.setupActivity(SettingAdvanceOptionsActivity.class);
        ((CheckBox) settings.findViewById(R.id.cb_setting_call_kit)).setChecked(true);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles after confirming the dialog, so the integration is set up before
        // CallKitManager.instance is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(CallKitManager.instance);

        int callId = Pbx.get().calls.incoming("1001");
        CallContainerActivity call = Jobs.waitForScreen(CallContainerActivity.class, WAIT);
        await(() -> find(call, RingFragment.class));
        // The single incoming call the app reported to telecom is let through, which gives back
        // its Connection. Calling onAnswer on it acts as the user answering from the system's call
        // UI, and the answer must reach Pbx and the call screen.
        ShadowTelecomManager telecom = shadowOf((TelecomManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELECOM_SERVICE));
        Connection connection = telecom.allowIncomingCall(telecom.getOnlyIncomingCall());
        connection.onAnswer();
        // pbxCall is checked for null first, since the record may not be there yet when the first
        // poll runs.
        assertTrue(Jobs.idleUntil(() -> pbxCall(callId) != null && pbxCall(callId).getIntValue("state") == 5, WAIT));
        awaitState(call, R.string.incall_state_answered);
    }
}
