/*
 * Logs in through the real login screen and walks presence, call options, password, route prefix
 * and codec screens with clicks and typed text. Each saved value is then checked against AppSdk
 * blocks, the Pbx object, or a call placed to the user. Shared helpers open screens and wait for
 * them (openSettings, presenceList, addPrefix), wait on dialogs and toasts (tipShown, saveDnd) and
 * read the stored presence (pbxPresence). Some tests log in on other ports or as other users than
 * MeJobTest.openMe, which changes which presence and call-option screens appear. The @After method
 * logs out and resets the Pbx, so one test's changes do not reach the next.
 */
package com.jaltalin.linkus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.estech.emobile.R;
import com.jaltalin.linkus.business.LoginActivity;
import com.jaltalin.linkus.business.main.MainActivity;
import com.jaltalin.linkus.business.main.me.MeActivity;
import com.jaltalin.linkus.business.setting.SettingActivity;
import com.jaltalin.linkus.business.setting.SettingAdvanceOptionsActivity;
import com.jaltalin.linkus.business.setting.SettingCallOptionsActivity;
import com.jaltalin.linkus.business.InfoContainerActivity;
import com.jaltalin.linkus.business.setting.SettingPasswordActivity;
import com.jaltalin.linkus.business.setting.SettingPrefixActivity;
import com.jaltalin.linkus.business.setting.codec.CodecManager;
import com.jaltalin.linkus.business.setting.codec.SettingCodecActivity;
import com.jaltalin.linkus.business.setting.presence.PresenceActivity;
import com.jaltalin.linkus.business.setting.presence.PresenceCallForwardingActivity;
import com.jaltalin.linkus.business.setting.presence.PresenceCommonActivity;
import com.jaltalin.linkus.business.setting.presence.PresenceDetailActivity;
import com.jaltalin.linkus.business.setting.presence.PresenceRingTimeoutActivity;
import com.jaltalin.linkus.extension.RoutePrefixManager;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.jni.AppSdk2;
import com.jaltalin.linkus.model.RouteModel;
import com.jaltalin.linkus.stub.pbx.Pbx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Presence, call settings, audio and advanced options, route prefixes, codecs and the password,
 * from the app's start against the PBX stand-in; what is saved is read back from the PBX.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /**
     * The tests share one process: each ends logged out, as a user leaving the app would, and the
     * next one meets the PBX of the seed again.
     */
    @After
    public void logOut() {
        Jobs.logOut();
        Pbx.reset();
    }

    /** The user's presence as the PBX holds it. */
    static String pbxPresence() {
        // Reads the value back from the AppSdk block rather than from a screen; a block without an
        // "extension" object makes the getString call throw.
        return JSON.parseObject(AppSdk.getPSeriesPresenceBlock(1)).getJSONObject("extension").getString("presence_status");
    }

    static SettingActivity openSettings(MeActivity me) {
        me.findViewById(R.id.tab_me_settings).performClick();
        // Returns the settings screen once it is in front, or whatever waitForScreen gives after 5
        // seconds.
        return Jobs.waitForScreen(SettingActivity.class, 5000);
    }

    /** Whether a dialog on screen shows the message. */
    static boolean tipShown(String message) {
        // Only dialogs still showing count; a dismissed dialog with the same message is skipped,
        // so an old tip cannot satisfy a new wait.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
            // contentEquals compares the shown CharSequence by its characters, so styled text
            // still matches.
            if (text != null && message.contentEquals(text.getText())) return true;
        }
        return false;
    }

    /** The presence page opened from the Me page, once its list shows the presence. */
    static RecyclerView presenceList(MeActivity me, String presence) {
        me.findViewById(R.id.tab_me_presence).performClick();
        RecyclerView list = Jobs.waitForScreen(PresenceActivity.class, 5000).findViewById(R.id.rv);
        // The result of the wait is ignored: if the presence never appears, the list is returned
        // anyway and the caller's next lookup fails.
        Jobs.idleUntil(() -> Jobs.texts(list).contains(presence), 5000);
        return list;
    }

    @Test
    public void presenceChosenOnTheMePageChangesHowCallsReachTheUser() {
        MeActivity me = MeJobTest.openMe();
        RecyclerView list = presenceList(me, "Do not disturb");
        MeJobTest.tapText(list, "Do not disturb");
        // Waiting until the stored presence changes ensures the PBX value, not just the tapped
        // row, is checked below.
        Jobs.idleUntil(() -> "do_not_disturb".equals(pbxPresence()), 5000);
        assertEquals("do_not_disturb", pbxPresence());
        // While in do-not-disturb, incoming for 1001 gives -1; after switching back to Available,
        // Jobs.callRings checks that a call reaches the user again.
        assertEquals(-1, Pbx.get().calls.incoming("1001"));
        TextView shown = me.findViewById(R.id.tv_presence_status);
        // The Me page's label updates after the save, so the assertion waits for it first.
        Jobs.idleUntil(() -> "Do not disturb".contentEquals(shown.getText()), 5000);
        assertEquals("Do not disturb", shown.getText().toString());

        MeJobTest.tapText(list, "Available");
        Jobs.idleUntil(() -> "available".equals(pbxPresence()), 5000);
        Jobs.callRings("1001");
    }

    @Test
    public void ringTimeoutOfAPresenceIsSavedOnThePbx() {
        RecyclerView list = presenceList(MeJobTest.openMe(), "Away");
        // Away is taken to be the second visible row; the next assertion checks this before its
        // option button is clicked.
        View away = list.getChildAt(1);
        assertEquals("Away", ((TextView) away.findViewById(R.id.tvDesc)).getText().toString());
        away.findViewById(R.id.ivOption).performClick();
        PresenceDetailActivity detail = Jobs.waitForScreen(PresenceDetailActivity.class, 5000);
        detail.findViewById(R.id.rlRingTimeout).performClick();
        PresenceRingTimeoutActivity timeouts = Jobs.waitForScreen(PresenceRingTimeoutActivity.class, 5000);
        RecyclerView options = timeouts.findViewById(R.id.rvRingTimeout);
        Jobs.idleUntil(() -> Jobs.texts(options).contains("60s"), 5000);

        // A custom time outside 5-300 seconds is refused.
        options.scrollToPosition(7);
        Jobs.idleUntil(() -> options.findViewHolderForAdapterPosition(7) != null, 2000);
        options.findViewHolderForAdapterPosition(7).itemView.performClick();
        Dialog custom = ShadowDialog.getLatestDialog();
        ((EditText) custom.findViewById(R.id.etTimeout)).setText("3");
        ((AlertDialog) custom).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.idle(100);
        assertEquals(timeouts.getString(R.string.settings_presence_ring_timeout_limit), ShadowToast.getTextOfLatestToast());
        // Dismissing the custom dialog keeps it from covering the list when 60s is tapped.
        custom.dismiss();

        MeJobTest.tapText(options, "60s");
        timeouts.findViewById(R.id.actionbar_right_iv).performClick();
        assertTrue(Jobs.idleUntil(timeouts::isFinishing, 5000));
        JSONObject saved = null;
        // Scans every entry of presence_list and keeps the last one whose status is away; if none
        // matches, saved stays null and the next line throws.
        for (Object o : JSON.parseObject(AppSdk.getPSeriesPresenceBlock(1)).getJSONObject("extension").getJSONArray("presence_list")) {
            if ("away".equals(((JSONObject) o).getString("status"))) saved = (JSONObject) o;
        }
        assertEquals(60, saved.getIntValue("ring_timeout"));
    }

    @Test
    public void forwardingOfAPresenceShowsWhereCallsGoAndOffersTheExtensions() {
        RecyclerView list = presenceList(MeJobTest.openMe(), "Away");
        list.getChildAt(1).findViewById(R.id.ivOption).performClick();
        PresenceDetailActivity detail = Jobs.waitForScreen(PresenceDetailActivity.class, 5000);
        detail.findViewById(R.id.dtvInternalCalls).performClick();
        PresenceCallForwardingActivity forwarding = Jobs.waitForScreen(PresenceCallForwardingActivity.class, 5000);
        // Away sends unanswered calls to voicemail.
        assertTrue(((RadioButton) forwarding.findViewById(R.id.rb_no_answer_voice_mail)).isChecked());
        // Lets pending main-looper work run before the no-answer extension row is tapped.
        Jobs.idle(500);
        forwarding.findViewById(R.id.ll_no_answer_extension).performClick();
        // The extension picker is a dialog listing entries as number-name; tapping one writes that
        // text back to the page.
        Jobs.tap(Jobs.waitForDialog("1001-Bob Stone").getWindow().getDecorView(), "1001-Bob Stone");
        assertEquals("1001-Bob Stone", ((TextView) forwarding.findViewById(R.id.tv_no_answer_extension)).getText().toString());
    }

    @Test
    public void forwardingOfAnSSeriesPresenceShowsWhereCallsGo() {
        LoginActivity login = (LoginActivity) Jobs.start();
        // This port and user lead to a PBX whose presence option opens PresenceCommonActivity
        // instead of the detail page.
        Jobs.setCustomServer(login, Jobs.PBX_HOST, "8111");
        Jobs.typeAndLogin(login, "2000", "ivy2000");
        Jobs.waitForScreen(MainActivity.class, 15000).findViewById(R.id.me_cl).performClick();
        Jobs.waitForScreen(MeActivity.class, 5000).findViewById(R.id.tab_me_presence).performClick();
        PresenceActivity presence = Jobs.waitForScreen(PresenceActivity.class, 5000);
        RecyclerView list = presence.findViewById(R.id.rv);
        // Waits until at least two rows are laid out, since the second child is used next.
        Jobs.idleUntil(() -> list.getChildCount() > 1, 5000);
        list.getChildAt(1).findViewById(R.id.ivOption).performClick();
        PresenceCommonActivity forwarding = Jobs.waitForScreen(PresenceCommonActivity.class, 5000);
        // The second presence sends unanswered calls to voicemail.
        assertTrue(((RadioButton) forwarding.findViewById(R.id.rb_no_answer_voice_mail)).isChecked());
    }

    /** Ticks or clears the do-not-disturb box of the call options and saves them. */
    static void saveDnd(SettingCallOptionsActivity options, boolean dnd) {
        CheckBox box = options.findViewById(R.id.setting_dnd_cb);
        // Clicks only when the box differs from the wanted state, so calling with the current
        // state still saves.
        if (box.isChecked() != dnd) box.performClick();
        // Clearing toasts first means an earlier success toast cannot satisfy the wait below.
        ShadowToast.reset();
        options.findViewById(R.id.actionbar_right_iv).performClick();
        String done = options.getString(R.string.public_succeed);
        assertTrue(Jobs.idleUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void callOptionsOfAPbxWithoutPresenceChangeHowCallsReachTheUser() {
        LoginActivity login = (LoginActivity) Jobs.start();
        // This port serves a PBX without presence, where the call options page holds the
        // do-not-disturb box; its ring-out field shows 30 on arrival.
        Jobs.setCustomServer(login, Jobs.PBX_HOST, "8112");
        Jobs.typeAndLogin(login, "2000", "ivy2000");
        Activity main = Jobs.waitForScreen(MainActivity.class, 15000);
        main.findViewById(R.id.me_cl).performClick();
        SettingActivity settings = openSettings(Jobs.waitForScreen(MeActivity.class, 5000));
        settings.findViewById(R.id.setting_tv_call_options).performClick();
        SettingCallOptionsActivity options = Jobs.waitForScreen(SettingCallOptionsActivity.class, 5000);
        assertEquals("30", ((TextView) options.findViewById(R.id.setting_other_ring_out_edt)).getText().toString());

        saveDnd(options, true);
        assertEquals("yes", AppSdk2.getConfSettingBlock().getDnd());
        // While DND is yes, incoming for 2001 gives -1; clearing it makes Jobs.callRings succeed
        // for 2001.
        assertEquals(-1, Pbx.get().calls.incoming("2001"));
        saveDnd(options, false);
        assertEquals("no", AppSdk2.getConfSettingBlock().getDnd());
        Jobs.callRings("2001");
    }

    @Test
    public void passwordIsChangedOnThePbxAfterTheOldOneIsChecked() {
        SettingActivity settings = openSettings(MeJobTest.openMe());
        settings.findViewById(R.id.setting_password_tv).performClick();
        SettingPasswordActivity page = Jobs.waitForScreen(SettingPasswordActivity.class, 5000);
        String fresh = "Fresh#Pass2025";
        Jobs.type(page.findViewById(R.id.setting_current_password_et), "Wrong#2024");
        Jobs.type(page.findViewById(R.id.setting_new_password_et), fresh);
        Jobs.type(page.findViewById(R.id.setting_confirm_password_et), fresh);
        // The new and confirm fields keep the fresh password, so only the current password is
        // retyped before the second attempt.
        page.findViewById(R.id.btn_complete).performClick();
        String wrongOld = page.getString(R.string.setting_password_old1);
        assertTrue(Jobs.idleUntil(() -> tipShown(wrongOld), 5000));

        Jobs.type(page.findViewById(R.id.setting_current_password_et), Jobs.PASSWORD);
        page.findViewById(R.id.btn_complete).performClick();
        // A successful change sends the user back to the login screen, where only the new password
        // is then used.
        LoginActivity login = Jobs.waitForScreen(LoginActivity.class, 10000);
        Jobs.typeAndLogin(login, Jobs.USER, fresh);
        Jobs.waitForScreen(MainActivity.class, 15000);
    }

    @Test
    public void forcedPasswordChangeAfterLoginCode409() {
        LoginActivity login = (LoginActivity) Jobs.start();
        Jobs.setCustomServer(login, Jobs.PBX_HOST, Jobs.PBX_PORT);
        // This user's login is answered with code 409, which opens the password page with no
        // current-password field.
        Jobs.typeAndLogin(login, "1002", "Cara#Pass02");
        SettingPasswordActivity page = Jobs.waitForScreen(SettingPasswordActivity.class, 15000);
        assertEquals(View.GONE, page.findViewById(R.id.setting_current_password_et).getVisibility());
        Jobs.type(page.findViewById(R.id.setting_new_password_et), "Cara#Pass02");
        Jobs.type(page.findViewById(R.id.setting_confirm_password_et), "Cara#Pass02");
        page.findViewById(R.id.btn_complete).performClick();
        String sameAsOld = page.getString(R.string.setting_new_old_same);
        // A new password equal to the old one is refused with a tip, and the page stays open.
        assertTrue(Jobs.idleUntil(() -> tipShown(sameAsOld), 5000));

        String fresh = "Cara#Fresh2025";
        Jobs.type(page.findViewById(R.id.setting_new_password_et), fresh);
        Jobs.type(page.findViewById(R.id.setting_confirm_password_et), fresh);
        page.findViewById(R.id.btn_complete).performClick();
        LoginActivity again = Jobs.waitForScreen(LoginActivity.class, 10000);
        Jobs.typeAndLogin(again, "1002", fresh);
        Jobs.waitForScreen(MainActivity.class, 15000);
    }

    /** Adds a custom prefix on the prefix page, as a user would; returns the add screen. */
    static InfoContainerActivity addPrefix(SettingPrefixActivity prefixes, String name, String prefix) {
        prefixes.findViewById(R.id.actionbar_right_iv).performClick();
        InfoContainerActivity add = Jobs.waitForScreen(InfoContainerActivity.class, 5000);
        Jobs.type(add.findViewById(R.id.name_et), name);
        Jobs.type(add.findViewById(R.id.prefix_et), prefix);
        add.findViewById(R.id.actionbar_right_iv).performClick();
        // Gives the save time to run; the caller then checks whether the add screen finished
        // (saved) or stayed open with a toast (refused).
        Jobs.idle(200);
        return add;
    }

    @Test
    public void customRoutePrefixesAreAddedNextToThePbxRoutes() {
        SettingActivity settings = openSettings(MeJobTest.openMe());
        settings.findViewById(R.id.setting_AdvanceOptions_tv).performClick();
        SettingAdvanceOptionsActivity advanced = Jobs.waitForScreen(SettingAdvanceOptionsActivity.class, 5000);
        advanced.findViewById(R.id.setting_outbound_tv).performClick();
        SettingPrefixActivity prefixes = Jobs.waitForScreen(SettingPrefixActivity.class, 5000);

        // The method reference evaluates addPrefix once, right away, and then polls isFinishing of
        // that one screen.
        assertTrue(Jobs.idleUntil(addPrefix(prefixes, "Branch", "77")::isFinishing, 5000));
        assertTrue(Jobs.idleUntil(addPrefix(prefixes, "Home", "66")::isFinishing, 5000));
        // Prefix 77 already exists, so the add screen shows the exists toast and stays open.
        InfoContainerActivity twice = addPrefix(prefixes, "Again", "77");
        assertEquals(twice.getString(R.string.setting_tip_number_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(!twice.isFinishing());

        prefixes.finish();
        // Reopening the prefix page makes it load the list afresh, so the saved entries are read
        // back and not just the ones added in memory.
        advanced.findViewById(R.id.setting_outbound_tv).performClick();
        View list = Jobs.waitForScreen(SettingPrefixActivity.class, 5000).findViewById(R.id.prefix_listview);
        Jobs.idleUntil(() -> Jobs.texts(list).contains("Home"), 5000);
        // The list shows each custom entry as a name with a colon followed by its prefix, in the
        // order added.
        assertEquals(Arrays.asList("Branch:", "77", "Home:", "66"), Jobs.texts(list));
        // The dial-time prefix choice offers the PBX's routes with the custom ones.
        List<String> offered = new ArrayList<>();
        for (RouteModel route : RoutePrefixManager.getInstance().getRouteList(advanced)) offered.add(route.getPrefix());
        // 9 and 00 come from the PBX's routes and 77 and 66 are the custom ones; containsAll
        // ignores order and extra entries.
        assertTrue(offered.toString(), offered.containsAll(Arrays.asList("9", "00", "77", "66")));
    }

    @Test
    public void codecChosenInAdvancedOptionsGoesToTheSdk() {
        SettingActivity settings = openSettings(MeJobTest.openMe());
        settings.findViewById(R.id.setting_AdvanceOptions_tv).performClick();
        SettingAdvanceOptionsActivity advanced = Jobs.waitForScreen(SettingAdvanceOptionsActivity.class, 5000);
        assertTrue(advanced.findViewById(R.id.setting_codec_tv).isShown());
        advanced.findViewById(R.id.setting_codec_tv).performClick();
        SettingCodecActivity codecs = Jobs.waitForScreen(SettingCodecActivity.class, 5000);
        View list = codecs.findViewById(R.id.rv_codec);
        Jobs.idleUntil(() -> Jobs.texts(list).contains("G722"), 5000);
        MeJobTest.tapText(list, "G722");
        codecs.findViewById(R.id.actionbar_right_iv).performClick();
        // Saving finishes the screen at once, without an idle wait.
        assertTrue(codecs.isFinishing());
        // The Pbx receives the codec in lower case, while CodecManager keeps the label as shown in
        // the list.
        assertEquals("g722", Pbx.get().codec());
        assertEquals("G722", CodecManager.getInstance().getSelectedCodecLabel());
    }
}
