package com.jaltalin.linkus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.WelcomeActivity;
import com.jaltalin.linkus.business.main.MainActivity;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.jobs.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Switching account from a login link while logged in, when the link was already used.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    @Test
    public void usedLinkKeepsTheAccountAndSaysSo() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Jobs.loginFromStart();
        Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/login?package=link-1001-used"))).setup();
        MainActivity main = Jobs.waitForScreen(MainActivity.class, 5000);
        Dialog info = ShadowDialog.getLatestDialog();
        info.findViewById(R.id.btn_ok).performClick();
        String used = main.getString(R.string.login_tip_link_used_expired);
        assertTrue(Jobs.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && used.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()), 10000));
        assertEquals(Jobs.USER, LoginManager.getLoginResultModel().getUserName());
    }
}
