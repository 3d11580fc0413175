/*
 * Drives the settings screens through Robolectric the way a user would. Most tests start from the
 * Me screen that MeJobTest.openMe returns, open Settings with SettingsJobTest.openSettings, tap
 * option rows and then read the result back from the PBX. The result comes either from its audio
 * and keep-alive strings or from AppSdk2's configuration block. The slide helper turns a seek bar
 * fraction into a touch, and saveAndWait taps save and blocks until the success toast appears.
 * openCallOptionsWithoutPresence logs in on its own instead of using openMe. The @After step puts
 * the app and the PBX back to their starting state, so no test depends on which one ran before it.
 */
package com.jaltalin.linkus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.LoginActivity;
import com.jaltalin.linkus.business.call.CallContainerActivity;
import com.jaltalin.linkus.business.call.CallWaitingFragment;
import com.jaltalin.linkus.business.call.ring.RingFragment;
import com.jaltalin.linkus.business.main.MainActivity;
import com.jaltalin.linkus.business.main.me.MeActivity;
import com.jaltalin.linkus.business.setting.SettingActivity;
import com.jaltalin.linkus.business.setting.SettingCallForwardingActivity;
import com.jaltalin.linkus.business.setting.SettingCallOptionsActivity;
import com.jaltalin.linkus.business.setting.SettingDestinateActivity;
import com.jaltalin.linkus.business.setting.SettingAdvanceOptionsActivity;
import com.jaltalin.linkus.business.setting.SettingAudioOptionsActivity;
import com.jaltalin.linkus.extension.SettingConfManager;
import com.jaltalin.linkus.jni.AppSdk2;
import com.jaltalin.linkus.stub.pbx.Pbx;
import com.warkiz.tickseekbar.TickSeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The audio and advanced options pages, from the app's start against the PBX stand-in; what is
 * set is read back from the stand-in's SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsOptionsJobTest {

    /** Each test ends logged out, so the next one starts from the login screen and a fresh PBX. */
    @After
    public void logOut() {
        Jobs.logOut();
        Pbx.reset();
    }

    /** Touches the bar at the given fraction of its track and lets go. */
    static void slide(TickSeekBar bar, float fraction) {
        // The track is taken to begin and end 12 dp inside the padding; density converts dp to
        // pixels, so at density 2 the inset is 24 px.
        float density = bar.getResources().getDisplayMetrics().density;
        float left = bar.getPaddingLeft() + 12 * density;
        float right = bar.getWidth() - bar.getPaddingRight() - 12 * density;
        // Linear position along the track: with left 30, right 330 and fraction 0.6, x is 30 + 0.6
        // × 300 = 210.
        float x = left + fraction * (right - left);
        // Down and up share one time and one x, with y 5 and meta state 0, so the bar sees a tap
        // at x rather than a drag.
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void audioOptionsReachTheSoundDevice() {
        SettingActivity settings = SettingsJobTest.openSettings(MeJobTest.openMe());
        settings.findViewById(R.id.setting_AudioOptions_tv).performClick();
        SettingAudioOptionsActivity audio = Jobs.waitForScreen(SettingAudioOptionsActivity.class, 5000);
        // The whole audio string is compared, so field order and number formatting must match
        // exactly; this is the PBX's value before anything is touched.
        assertEquals("webrtc=0 agc=1 speaker=1.0 mic=1.0 noise=1 record=0", Pbx.get().audio());

        // One click on WebRTC and one on AGC move webrtc from 0 to 3 and agc from 1 to 0, as the
        // full-string check after the slide shows.
        audio.findViewById(R.id.cb_webrtc_setting).performClick();
        audio.findViewById(R.id.cb_agc_setting).performClick();
        TickSeekBar speaker = audio.findViewById(R.id.seekbar_gain_setting);
        // The speaker gain bar must be shown once AGC is off, or the touch below would have no
        // target.
        assertEquals(View.VISIBLE, speaker.getVisibility());
        // Idling lets layout give the bar a width; slide reads getWidth, and with width 0 it would
        // compute x to the left of the track.
        Jobs.idle(100);
        slide(speaker, 0.6f);
        // The 0.6 slide sets the speaker gain to 4.0, while mic stays 1.0.
        assertEquals("webrtc=3 agc=0 speaker=4.0 mic=1.0 noise=1 record=0", Pbx.get().audio());
        // Dial tone does not appear in the audio string; its effect is checked only on the
        // reopened page, where it must read unchecked after this single click.
        audio.findViewById(R.id.cb_setting_dial_tone).performClick();

        // Opened again, the page shows what was set.
        audio.finish();
        // The Settings instance from the start is reused; it still sits under the finished audio
        // page.
        settings.findViewById(R.id.setting_AudioOptions_tv).performClick();
        SettingAudioOptionsActivity again = Jobs.waitForScreen(SettingAudioOptionsActivity.class, 5000);
        assertTrue(((CheckBox) again.findViewById(R.id.cb_webrtc_setting)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_agc_setting)).isChecked());
        assertTrue(!((CheckBox) again.findViewById(R.id.cb_setting_dial_tone)).isChecked());
        // Progress 60 is the 0.6 slide kept across the reopen.
        assertEquals(60, ((TickSeekBar) again.findViewById(R.id.seekbar_gain_setting)).getProgress());

        // Turning AGC back on puts both gains back to 1.0.
        again.findViewById(R.id.cb_agc_setting).performClick();
        // Only the gains reset; webrtc keeps the 3 set earlier.
        assertEquals("webrtc=3 agc=1 speaker=1.0 mic=1.0 noise=1 record=0", Pbx.get().audio());
    }

    @Test
    public void backgroundModeOfTheAdvancedOptionsKeepsTheSessionAlive() {
        SettingActivity settings = SettingsJobTest.openSettings(MeJobTest.openMe());
        settings.findViewById(R.id.setting_AdvanceOptions_tv).performClick();
        SettingAdvanceOptionsActivity advanced = Jobs.waitForScreen(SettingAdvanceOptionsActivity.class, 5000);
        CheckBox background = advanced.findViewById(R.id.setting_background_mode_cb);
        // keepAlive answers "yes" or "no". The checkbox's starting state is not assumed; it only
        // has to agree with the PBX.
        String before = Pbx.get().keepAlive();
        assertEquals(background.isChecked() ? "yes" : "no", before);
        background.performClick();
        assertEquals(background.isChecked() ? "yes" : "no", Pbx.get().keepAlive());
        // A second click has to give back exactly the value read before, so the toggle works in
        // both directions.
        background.performClick();
        assertEquals(before, Pbx.get().keepAlive());
    }

    @Test
    public void soundDebuggingOfTheAdvancedOptionsRecordsLocally() {
        SettingActivity settings = SettingsJobTest.openSettings(MeJobTest.openMe());
        settings.findViewById(R.id.setting_AdvanceOptions_tv).performClick();
        SettingAdvanceOptionsActivity advanced = Jobs.waitForScreen(SettingAdvanceOptionsActivity.class, 5000);
        // Checking sound debugging first shows a tip dialog, and recording turns on only after its
        // positive button is pressed.
        advanced.findViewById(R.id.cb_setting_sound_quality).performClick();
        ((AlertDialog) Jobs.waitForDialog(advanced.getString(R.string.setting_audio_debugging_tip)))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Recording turns on asynchronously, so the test idles for up to 3 s; the current audio
        // string is the failure message.
        assertTrue(Pbx.get().audio(), Jobs.idleUntil(() -> Pbx.get().audio().endsWith("record=1"), 3000));
        // Unchecking shows no dialog and sets record=0 at once, which is why no wait is needed
        // here.
        advanced.findViewById(R.id.cb_setting_sound_quality).performClick();
        assertTrue(Pbx.get().audio().endsWith("record=0"));
    }

    @Test
    public void callWaitingTurnedOffInTheAdvancedOptionsMakesASecondCallBusy() {
        SettingActivity settings = SettingsJobTest.openSettings(MeJobTest.openMe());
        settings.findViewById(R.id.setting_AdvanceOptions_tv).performClick();
        SettingAdvanceOptionsActivity advanced = Jobs.waitForScreen(SettingAdvanceOptionsActivity.class, 5000);
        CheckBox waiting = advanced.findViewById(R.id.cb_call_waiting);
        // Call waiting starts checked, so one click turns it off.
        assertTrue(waiting.isChecked());
        waiting.performClick();
        advanced.finish();

        // incoming returns the PBX's id for the new call; first is kept to check on it and to hang
        // it up later.
        int first = Pbx.get().calls.incoming("1001");
        CallContainerActivity call = Jobs.waitForScreen(CallContainerActivity.class, 5000);
        // The call is answered from the ring fragment once it exists, and the test waits for the
        // answered state, so the second call arrives during an active call.
        CallJobTest.await(() -> CallJobTest.find(call, RingFragment.class)).getView().findViewById(R.id.ring_answer_btn).performClick();
        CallJobTest.awaitState(call, R.string.incall_state_answered);
        int second = Pbx.get().calls.incoming("5552000");
        // With waiting off, the PBX must drop the second call within 5 s; the check is that
        // pbxCall no longer finds it.
        assertTrue(Jobs.idleUntil(() -> CallJobTest.pbxCall(second) == null, 5000));
        // No call-waiting screen may have been shown for it.
        assertTrue(CallJobTest.find(call, CallWaitingFragment.class) == null);
        // The answered first call must survive the refused second one.
        assertTrue(CallJobTest.pbxCall(first) != null);
        // The remote hang-up ends the first call, and the test waits for the call screen to
        // finish; the result of that wait is not asserted.
        Pbx.get().calls.remoteHangup(first);
        Jobs.idleUntil(call::isFinishing, 5000);
    }

    /** Logs in to the PBX without presence as user 2000 and opens the call options. */
    static SettingCallOptionsActivity openCallOptionsWithoutPresence() {
        LoginActivity login = (LoginActivity) Jobs.start();
        // Logs in to a custom server with its own port, not the default PBX used by openMe.
        Jobs.setCustomServer(login, Jobs.PBX_HOST, "8112");
        Jobs.typeAndLogin(login, "2000", "ivy2000");
        // Main can take up to 15 s to appear after login; the me_cl row opens the Me screen.
        Jobs.waitForScreen(MainActivity.class, 15000).findViewById(R.id.me_cl).performClick();
        SettingActivity settings = SettingsJobTest.openSettings(Jobs.waitForScreen(MeActivity.class, 5000));
        settings.findViewById(R.id.setting_tv_call_options).performClick();
        return Jobs.waitForScreen(SettingCallOptionsActivity.class, 5000);
    }

    /** Taps the toolbar's save icon and waits for the success toast. */
    static void saveAndWait(Activity screen) {
        // Clearing toasts first keeps an older success toast from satisfying the wait.
        ShadowToast.reset();
        screen.findViewById(R.id.actionbar_right_iv).performClick();
        String done = screen.getString(R.string.public_succeed);
        // Only the latest toast is compared with the localized success text, for up to 5 s.
        assertTrue(Jobs.idleUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void alwaysForwardingOnAPbxWithoutPresenceSendsCallsOnAtOnce() {
        SettingCallOptionsActivity options = openCallOptionsWithoutPresence();
        options.findViewById(R.id.setting_call_forwarding_tv).performClick();
        SettingCallForwardingActivity forwarding = Jobs.waitForScreen(SettingCallForwardingActivity.class, 5000);
        // 2001 is the extension that calls in at the end of this test.
        Jobs.callRings("2001");

        CheckBox always = forwarding.findViewById(R.id.setting_call_forwarding_always_cb);
        // The box is clicked only when it is unchecked, so the test holds whichever state the PBX
        // reported.
        if (!always.isChecked()) always.performClick();
        // The voicemail row is picked as the Always rule's target before saving.
        forwarding.findViewById(R.id.setting_call_forwarding_voicemail_rl0).performClick();
        saveAndWait(forwarding);
        assertEquals("yes", AppSdk2.getConfSettingBlock().getAlwaysForward());
        // -1 means no call reached this user, because the Always rule sent it on at once.
        assertEquals(-1, Pbx.get().calls.incoming("2001"));
    }

    @Test
    public void savingOneForwardingRuleKeepsTheOtherRulesTargetOnThePbx() {
        SettingCallOptionsActivity options = openCallOptionsWithoutPresence();
        // On the PBX, unanswered calls already go to extension 2001.
        AppSdk2.setFollowmeBlock("5556000", "no", "voicemail", "", "", "no", "voicemail", "", "",
                "yes", "extension", "2001", "", "", "", "");
        // The rule is set directly on the SDK, so the test waits until SettingConfManager has
        // picked it up; opening the page earlier could show the old target.
        assertTrue(Jobs.idleUntil(() -> "extension".equals(
                SettingConfManager.getInstance().getSettingConf().getnTransferTo()), 5000));
        options.findViewById(R.id.setting_call_forwarding_tv).performClick();
        SettingCallForwardingActivity forwarding = Jobs.waitForScreen(SettingCallForwardingActivity.class, 5000);
        // The page shows the existing no-answer rule with an extension target.
        assertTrue(((CompoundButton) forwarding.findViewById(R.id.setting_call_forwarding_extension_cb)).isChecked());

        // Only the Always rule is changed and saved.
        forwarding.findViewById(R.id.setting_call_forwarding_always_cb).performClick();
        forwarding.findViewById(R.id.setting_call_forwarding_voicemail_rl0).performClick();
        saveAndWait(forwarding);
        assertEquals("yes", AppSdk2.getConfSettingBlock().getAlwaysForward());
        // Saving the Always rule must not wipe the no-answer rule's target type or its extension
        // 2001.
        assertEquals("extension", AppSdk2.getConfSettingBlock().getnTransferTo());
        assertEquals("2001", AppSdk2.getConfSettingBlock().getNtransferext());
    }

    @Test
    public void ringStrategyChosenOnAPbxWithoutPresenceIsSavedOnThePbx() {
        SettingCallOptionsActivity options = openCallOptionsWithoutPresence();
        options.findViewById(R.id.setting_ring_strategy_tv).performClick();
        SettingDestinateActivity strategy = Jobs.waitForScreen(SettingDestinateActivity.class, 5000);
        // Tapping the row, not the radio button itself, must check its radio and clear the
        // extension-only one.
        strategy.findViewById(R.id.setting_mobile_extendsion_first).performClick();
        assertTrue(((CompoundButton) strategy.findViewById(R.id.setting_mobile_extendsion_first_rb)).isChecked());
        assertTrue(!((CompoundButton) strategy.findViewById(R.id.setting_only_fxs_extension_rb)).isChecked());
        saveAndWait(strategy);
        // The PBX stores this row's choice as "ringextenfirst".
        assertEquals("ringextenfirst", AppSdk2.getConfSettingBlock().getRingingPriorty());
        // The extension-only row rings the extension alone.
        strategy.findViewById(R.id.setting_only_fxs_extension_container).performClick();
        // Each choice needs its own save; the second save replaces the first value.
        saveAndWait(strategy);
        assertEquals("ringexten", AppSdk2.getConfSettingBlock().getRingingPriorty());
    }
}
