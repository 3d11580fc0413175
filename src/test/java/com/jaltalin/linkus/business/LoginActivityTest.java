/*
 * Tests of the login screen that go through the Jobs helpers. Each test starts the app, picks a
 * server or opens a login link, types the credentials, then polls with Jobs.idleUntil until an
 * expected toast appears or a screen opens. LoginManager's login flag and last message outlive a
 * test, so @After logs out and clears the message before the next test starts. Every expected text
 * is built from the app's own resources and format arguments, so the assertions follow those
 * strings.
 */
package com.jaltalin.linkus.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.main.MainActivity;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.jobs.Jobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen's ways in and the message each refusal shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void mountStorage() {
        // Set before every test, because Robolectric resets shadow state between tests.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The tests share one process: each ends logged out. */
    @After
    public void logOut() {
        // Skipped when no session exists, so tests that end with a refused login do not wait here.
        if (LoginManager.isLogined()) {
            LoginManager.logout(null);
            // Until the SDK too has ended the session.
            Jobs.idleUntil(() -> !LoginManager.isLogined() && AppSdk.appInForeground() == 0, 5000);
        }
        // Cleared whether or not a logout happened, so a message left by one test does not reach
        // the next test's start screen.
        LoginManager.setLastMessage(null);
    }

    @Test
    public void loginBySnIsRefusedByTheCloudLoginService() {
        // The cast holds because the previous test's @After left the app logged out, so start
        // opens the login page.
        LoginActivity login = (LoginActivity) Jobs.start();
        login.findViewById(R.id.login_configure_server_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.custom_setting_cb)).setChecked(false);
        dialog.findViewById(R.id.ok_tv).performClick();
        Jobs.type(login.findViewById(R.id.login_sn_et), "3631A0000001");
        Jobs.typeAndLogin(login, Jobs.USER, Jobs.PASSWORD);
        String refused = login.getString(R.string.login_tip_lcs_stopped, login.getString(R.string.app_name));
        // Polls for up to 10000 ms. String.valueOf turns a missing toast into the text "null", so
        // the comparison never throws before a toast exists.
        assertTrue(Jobs.idleUntil(() -> refused.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
        // A refused login must leave no session behind.
        assertTrue(!LoginManager.isLogined());
    }

    @Test
    public void wrongPasswordTellsTheAttemptsLeft() {
        LoginActivity login = (LoginActivity) Jobs.start();
        Jobs.setCustomServer(login, Jobs.PBX_HOST, Jobs.PBX_PORT);
        Jobs.typeAndLogin(login, Jobs.USER, "Wrong#2024");
        // The 4 fills the attempts-left slot of the format string: one wrong password is expected
        // to leave four attempts.
        String wrong = login.getString(R.string.login_tip_wrong_password, 4);
        assertTrue(Jobs.idleUntil(() -> wrong.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
    }

    @Test
    public void remembersThePasswordForTheNextLogin() {
        Jobs.loginFromStart();
        // Logging out right after a full login leads back to the login page with the account kept.
        LoginManager.logout(null);
        LoginActivity login = Jobs.waitForScreen(LoginActivity.class, 5000);
        // The fields are read only after the session flag has cleared.
        assertTrue(Jobs.idleUntil(() -> !LoginManager.isLogined(), 5000));
        assertEquals(Jobs.USER, ((EditText) login.findViewById(R.id.login_username_et)).getText().toString());
        // The remembered password shows as this six-dot mask, not as its text. The click below
        // must still log in with the stored password.
        assertEquals("......", ((EditText) login.findViewById(R.id.login_password_et)).getText().toString());
        login.findViewById(R.id.login_btn).performClick();
        // The only check here is that the main screen appears within 15000 ms.
        Jobs.waitForScreen(MainActivity.class, 15000);
    }

    @Test
    public void loginLinkLogsInOnce() {
        // The same single-use link is opened twice: the first opening logs in and the second must
        // be refused.
        String link = "http://127.0.0.1/login?qcodeid=qr-1000-once";
        Jobs.start();
        openLinkAndConfirm(link);
        Jobs.waitForScreen(MainActivity.class, 15000);
        LoginManager.logout(null);
        Jobs.waitForScreen(LoginActivity.class, 5000);

        // This is the second opening of the same link after a logout, so the expected result is
        // the used-or-expired tip.
        LoginActivity login = openLinkAndConfirm(link);
        String used = login.getString(R.string.login_tip_qr_used_expired);
        assertTrue(Jobs.idleUntil(() -> used.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
        assertTrue(!LoginManager.isLogined());
    }

    @Test
    public void loginLinkNamingThePbxBySnGoesToTheCloudLoginService() {
        Jobs.start();
        // A link that names the PBX by SN goes the same way as the SN login above and gets the
        // same refusal text.
        LoginActivity login = openLinkAndConfirm("http://127.0.0.1/login?package=link-1000-sn");
        String refused = login.getString(R.string.login_tip_lcs_stopped, login.getString(R.string.app_name));
        assertTrue(Jobs.idleUntil(() -> refused.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
        assertTrue(!LoginManager.isLogined());
    }

    /** The user opens a login link; the login page shows its account and the user confirms. */
    private static LoginActivity openLinkAndConfirm(String link) {
        // setup() runs the welcome screen's lifecycle with a VIEW intent, the way a tapped link
        // reaches the app.
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        LoginActivity login = Jobs.waitForScreen(LoginActivity.class, 5000);
        // The account-confirmation dialog is the latest one shown, and its OK button starts the
        // login.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        return login;
    }
}
