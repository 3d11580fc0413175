/*
 * Sends a bug report that the report server refuses. LocalServers starts on port 18080 with a
 * signing key the client lacks. The report page opens with type 4, the description and email are
 * filled in, and the report is submitted. The test then waits for the failure toast, checks that
 * the server stored no object, and checks that the app root directory holds no .zip file.
 */
package com.jaltalin.linkus.business.setting.bugreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.EditText;

import com.estech.emobile.R;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.jobs.Jobs;
import com.jaltalin.linkus.stub.server.LocalServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A bug report the report server refuses: the page says so and keeps no zip behind. */
@RunWith(RobolectricTestRunner.class)
public class SettingBugReportDetailActivityTest {

    private LocalServers servers;

    @After
    public void stopServers() {
        servers.close();
    }

    @Test
    public void aReportWithAWrongSignatureIsRefusedAndItsZipRemoved() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The server's key differs from the client's, so the signature on the upload does not
        // match.
        servers = LocalServers.start(18080, "a-key-the-client-does-not-have");
        SettingBugReportDetailActivity report = Robolectric.buildActivity(SettingBugReportDetailActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), SettingBugReportDetailActivity.class)
                        .putExtra("type", 4)).setup().get();
        ((EditText) report.findViewById(R.id.et_problem_desc2)).setText("Calls drop after a minute.");
        ((EditText) report.findViewById(R.id.et_email)).setText("ann.lee@example.com");

        // The upload runs in the background. The polling below lets it finish.
        report.findViewById(R.id.btn_commit_bug_report).performClick();
        String failed = report.getString(R.string.feedback_tip_report_fail);
        // Waits up to 20000 ms for the failure toast. failed.equals is false while there is no
        // toast yet.
        assertTrue(Jobs.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 20000));
        // The server kept nothing from the refused upload.
        assertEquals(0, servers.objects.size());
        // Only names ending in ".zip" are counted, so other files in the root directory do not
        // affect the check.
        File[] zips = new File(StoragePaths.getAppRootDir()).listFiles((dir, name) -> name.endsWith(".zip"));
        assertEquals(0, zips.length);
    }
}
