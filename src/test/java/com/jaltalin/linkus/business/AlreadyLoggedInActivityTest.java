/*
 * Logs in, has the stub PBX report a desktop login, then checks the wording on the Me page and on
 * the page it opens. After that it logs the desktop session out through the confirmation dialog.
 * Each step waits with a time limit instead of assuming the app has already caught up.
 */
package com.jaltalin.linkus.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.main.me.MeActivity;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.jobs.Jobs;
import com.jaltalin.linkus.stub.pbx.Pbx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * "Logged in on a PC": the Me page tells of a desktop session and its page logs that session out.
 */
@RunWith(RobolectricTestRunner.class)
public class AlreadyLoggedInActivityTest {

    @Test
    public void showsAndEndsTheDesktopSession() {
        // Marks external storage as mounted before the app starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity main = Jobs.loginFromStart();
        Pbx.get().desktopLogin("window_pc");
        // Waits up to 5 s for the reported desktop client to reach the login model.
        assertTrue(Jobs.idleUntil(() -> "window_pc".equals(LoginManager.getLoginResultModel().getPcLogin()), 5000));
        main.findViewById(R.id.me_cl).performClick();
        MeActivity me = Jobs.waitForScreen(MeActivity.class, 5000);
        String name = me.getString(R.string.app_name);
        // The tip must name the Windows client and the app's name.
        assertEquals(me.getString(R.string.login_tip_loggedin, "Windows", name),
                ((TextView) me.findViewById(R.id.tv_login_mode)).getText().toString());

        me.findViewById(R.id.ll_login_mode).performClick();
        AlreadyLoggedInActivity pc = Jobs.waitForScreen(AlreadyLoggedInActivity.class, 5000);
        Button logout = pc.findViewById(R.id.pc_client_logout_btn);
        assertEquals(pc.getString(R.string.login_tip_log_out, "Windows", name), logout.getText().toString());
        logout.performClick();
        // Confirms the logout in the dialog that the button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_tv).performClick();
        // The desktop client becomes an empty string and the page closes.
        assertTrue(Jobs.idleUntil(() -> "".equals(LoginManager.getLoginResultModel().getPcLogin()) && pc.isFinishing(), 5000));
        // Waits for the Me page's large login-mode area to be hidden.
        assertTrue(Jobs.idleUntil(() -> me.findViewById(R.id.ll_login_mode_large).getVisibility() == View.GONE, 5000));
    }
}
