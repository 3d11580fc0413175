/*
 * Tests the hidden tester dialog on the about page. A LocalServers instance is started on the port
 * of the SDK's update URL, with the SDK's bug-report key, and a version is published on it. The
 * test then taps the version text ten times, enters a version to compare in the dialog and runs an
 * update check. The server records each update check's query, and the last one is compared with
 * the expected stage and language. The servers field is closed in @After.
 */
package com.jaltalin.linkus.business.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.estech.emobile.R;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.jobs.Jobs;
import com.jaltalin.linkus.stub.server.LocalServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.URL;
import java.time.Duration;

/**
 * The about page's hidden tester dialog: ten taps on the version within five seconds open it, and
 * what it sets (beta stage, a version to compare with) goes into the next update check.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * Assigned inside the test and closed after it.
     */
    private LocalServers servers;

    @After
    public void stopServers() {
        servers.close();
    }

    @Test
    public void tenTapsOnTheVersionSetTheBetaStageAndTheVersionToCompare() throws Exception {
        // The port is taken from the app's own update URL, so its update request reaches this
        // local server.
        servers = LocalServers.start(new URL(AppSdk.getUpdateApkUrl()).getPort(), AppSdk.getBugReportKey());
        // 1.0.0 is above the 0.9.0 entered later, so the check offers it, shown as "V1.0.0".
        servers.publish("1.0.0", "Beta build", new byte[]{1});
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The clock moves once before the taps and not again during them, so all ten taps fall
        // inside the five-second window.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        TextView version = about.findViewById(R.id.about_app_version_tv);
        for (int i = 0; i < 9; i++) {
            version.performClick();
        }
        // Nine taps must not open the dialog yet.
        assertNull(ShadowDialog.getLatestDialog());
        version.performClick();

        Dialog tester = ShadowDialog.getLatestDialog();
        ((EditText) tester.findViewById(R.id.version_et)).setText("0.9.0");
        tester.findViewById(R.id.ok_tv).performClick();
        about.findViewById(R.id.about_btn_checkout_update).performClick();

        // The update dialog's version view is searched through its window. Polling continues until
        // the dialog has been built.
        assertTrue(Jobs.idleUntil(() -> ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_version) != null, 10000));
        assertEquals("V1.0.0", ((TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_version)).getText().toString());
        // Only the last recorded check counts, the one made after the dialog's settings were
        // saved.
        assertEquals("stage=beta&language=en", servers.updateChecks.get(servers.updateChecks.size() - 1));
    }
}
