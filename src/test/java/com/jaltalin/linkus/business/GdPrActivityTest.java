/*
 * Has the stub PBX demand policy consent for the test user, logs in through a custom server, and
 * refuses the policy. The test then waits for the login screen and an ended session.
 */
package com.jaltalin.linkus.business;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.estech.emobile.R;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.jobs.Jobs;
import com.jaltalin.linkus.stub.pbx.Pbx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The privacy policy page after login: refusing it ends the session.
 */
@RunWith(RobolectricTestRunner.class)
public class GdPrActivityTest {

    @Test
    public void refusingThePolicyLogsOut() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Set before logging in, so the login answer already asks for consent.
        Pbx.get().requirePrivacyPolicy(Jobs.USER);
        LoginActivity login = (LoginActivity) Jobs.start();
        Jobs.setCustomServer(login, Jobs.PBX_HOST, Jobs.PBX_PORT);
        Jobs.typeAndLogin(login, Jobs.USER, Jobs.PASSWORD);
        // Up to 15 s for login to reach the policy page.
        GdPrActivity gdpr = Jobs.waitForScreen(GdPrActivity.class, 15000);

        gdpr.findViewById(R.id.btn_refuse).performClick();
        Jobs.waitForScreen(LoginActivity.class, 10000);
        assertTrue(Jobs.idleUntil(() -> !LoginManager.isLogined(), 5000));
        // Refusing clears the login model as well as the logged-in flag.
        assertNull(LoginManager.getLoginResultModel());
    }
}
