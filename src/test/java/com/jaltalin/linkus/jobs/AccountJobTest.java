/*
 * Account tests that drive the app through Jobs, from start and routing through login, privacy
 * consent, switching accounts from a link, and network loss, to logout. Some tests first set up
 * the Pbx singleton, for example to require the privacy policy. The assertions check
 * LoginManager's result model, the screens reached, and the toasts and dialogs shown. LoginManager
 * and the SDK keep their state across tests in the one process. For that reason storage is mounted
 * before each test, and after each test the session is ended and the last message cleared. tips
 * reads the main screen's tip bar. setNetwork replaces the active network and broadcasts the
 * change.
 */
package com.jaltalin.linkus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.GdPrActivity;
import com.jaltalin.linkus.business.LoginActivity;
import com.jaltalin.linkus.business.WelcomeActivity;
import com.jaltalin.linkus.business.main.MainActivity;
import com.jaltalin.linkus.business.main.me.MeActivity;
import com.jaltalin.linkus.business.setting.ConnectErrorActivity;
import com.jaltalin.linkus.business.setting.SettingActivity;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.util.NetworkUtils;
import com.jaltalin.linkus.stub.pbx.Pbx;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 1-6 of the account: start and route, log in, privacy consent, switch account from a link,
 * stay registered across a network loss, log out from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

    /** A single-use login link of user 1001 on the stand-in PBX. */
    static final String LINK_1001 = "http://127.0.0.1/login?package=link-1001-once";

    /** The device's shared storage is mounted, as on a phone (Robolectric's default is removed). */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The tests share one process: each ends logged out, as a user leaving the app would. */
    @After
    public void logOut() {
        // Called whether or not a session exists, unlike the guarded logout in the login-page
        // tests.
        Jobs.logOut();
        // Until the SDK too has ended the session.
        Jobs.idleUntil(() -> AppSdk.appInForeground() == 0, 5000);
        // Clears a link planted by a test, so the next start does not open the link confirmation.
        LoginManager.setLastMessage(null);
    }

    @Test
    public void startOpensMainOnceLoggedIn() {
        Jobs.loginFromStart();
        // With a session active, starting again routes to the main screen, not to the login page.
        assertTrue(Jobs.start() instanceof MainActivity);
    }

    @Test
    public void logsInByCustomServerAddress() {
        Jobs.loginFromStart();
        // Both values are read from the result model that the login stored.
        assertEquals("1000", LoginManager.getLoginResultModel().getUserName());
        assertEquals("3631A0000001", LoginManager.getLoginResultModel().getSn());
    }

    @Test
    public void acceptsThePrivacyPolicyAfterLogin() throws Exception {
        // Must be set before the login, so the login result asks for consent.
        Pbx.get().requirePrivacyPolicy(Jobs.USER);
        LoginActivity login = (LoginActivity) Jobs.start();
        Jobs.setCustomServer(login, Jobs.PBX_HOST, Jobs.PBX_PORT);
        Jobs.typeAndLogin(login, Jobs.USER, Jobs.PASSWORD);
        GdPrActivity gdpr = Jobs.waitForScreen(GdPrActivity.class, 15000);
        WebView page = gdpr.findViewById(R.id.wv_content);
        // The page loads after the activity opens. Polling waits until a URL has been recorded.
        assertTrue(Jobs.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 5000));
        String url = shadowOf(page).getLastLoadedUrl();
        String html = new String(java.nio.file.Files.readAllBytes(new java.io.File(url.substring("file://".length())).toPath()));
        assertTrue(html, html.contains("Privacy policy"));
        // The web engine finishes the page.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertEquals(View.VISIBLE, gdpr.findViewById(R.id.ll_btn).getVisibility());

        gdpr.findViewById(R.id.btn_agree).performClick();
        Jobs.waitForScreen(MainActivity.class, 10000);
        // Agreeing stores "no" as the privacy-policy flag for this account.
        assertEquals("no", LoginManager.getLoginResultModel().getShowPrivacyPolicy());
    }

    @Test
    public void switchesAccountFromALoginLink() {
        Jobs.loginFromStart();
        // The user opens a login link of another account while logged in.
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(LINK_1001))).setup();
        // The app stays on the main screen and shows the switch dialog there.
        Jobs.waitForScreen(MainActivity.class, 5000);
        Dialog info = ShadowDialog.getLatestDialog();
        info.findViewById(R.id.btn_ok).performClick();
        Jobs.waitForScreen(MainActivity.class, 15000);
        assertEquals("1001", LoginManager.getLoginResultModel().getUserName());
        // The switch is confirmed by both the new user name and the success toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_tip_switch_success),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logsInWithTheRememberedPasswordAfterCancellingALoginLink() {
        Jobs.loginFromStart();
        Jobs.logOut();
        // A login link of another account reaches the login page, and the user cancels it.
        LoginManager.setLastMessage(LINK_1001);
        LoginActivity login = (LoginActivity) Jobs.start();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // btn_no declines the link and leaves the remembered account in the form.
        confirm.findViewById(R.id.btn_no).performClick();

        login.findViewById(R.id.login_btn).performClick();
        Jobs.waitForScreen(MainActivity.class, 15000);
        assertEquals(Jobs.USER, LoginManager.getLoginResultModel().getUserName());
    }

    @Test
    public void reconnectsWhenTheNetworkComesBack() {
        MainActivity main = (MainActivity) Jobs.loginFromStart();
        ListView tips = main.findViewById(R.id.view_tb).findViewById(R.id.content_list);
        // null means no active network.
        setNetwork(null);
        String noNetwork = main.getString(R.string.nonetworktip_error);
        // Both conditions must hold: the app sees no connection and the tip bar shows the
        // no-network text.
        assertTrue(Jobs.idleUntil(() -> !NetworkUtils.isConnected() && tips(tips).contains(noNetwork), 5000));

        // The tip is clicked at its current row, since its position in the bar is not fixed.
        shadowOf(tips).performItemClick(tips(tips).indexOf(noNetwork));
        ConnectErrorActivity error = Jobs.waitForScreen(ConnectErrorActivity.class, 5000);
        assertEquals(View.VISIBLE, error.findViewById(R.id.item_network_error).getVisibility());
        error.findViewById(R.id.btn_close).performClick();

        // Mobile data comes up: the app logs in again with the stored account.
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                true, NetworkInfo.State.CONNECTED));
        // The reconnect counts as done once the app sees the connection and the no-network tip has
        // left the bar.
        assertTrue(Jobs.idleUntil(() -> NetworkUtils.isConnected() && !tips(tips).contains(noNetwork), 10000));
    }

    @Test
    public void logsOutFromTheSettings() {
        MainActivity main = (MainActivity) Jobs.loginFromStart();
        // The path to logout goes from the main screen to Me and then to Settings.
        main.findViewById(R.id.me_cl).performClick();
        MeActivity me = Jobs.waitForScreen(MeActivity.class, 5000);
        SettingActivity settings = SettingsJobTest.openSettings(me);
        settings.findViewById(R.id.tvLogout).performClick();
        Jobs.waitForScreen(LoginActivity.class, 5000);
        assertTrue(Jobs.idleUntil(() -> !LoginManager.isLogined(), 5000));
        // Logout also clears the stored login result.
        assertNull(LoginManager.getLoginResultModel());
    }

    /** The texts of the tip bar on the main screen. */
    static List<String> tips(ListView bar) {
        List<String> texts = new ArrayList<>();
        // Visibility is checked on every pass, so a hidden bar yields an empty list. Each row is
        // inflated fresh from the adapter to read its text.
        for (int i = 0; bar.getVisibility() == View.VISIBLE && i < bar.getAdapter().getCount(); i++) {
            View item = bar.getAdapter().getView(i, null, bar);
            texts.add(((TextView) item.findViewById(R.id.tv_tip_content)).getText().toString());
        }
        return texts;
    }

    /** The device's network goes to the given state (null: none) and the system says so. */
    static void setNetwork(NetworkInfo info) {
        Context app = RuntimeEnvironment.getApplication();
        // Only the active network info is changed. The broadcast that follows tells the app's
        // receivers about the change.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
