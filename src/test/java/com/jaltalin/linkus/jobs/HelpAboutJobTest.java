package com.jaltalin.linkus.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.main.me.MeActivity;
import com.jaltalin.linkus.business.main.update.DownloadServices;
import com.jaltalin.linkus.business.setting.AboutActivity;
import com.jaltalin.linkus.business.setting.HelpAndFeedbackActivity;
import com.jaltalin.linkus.business.setting.SettingActivity;
import com.jaltalin.linkus.business.setting.bugreport.SettingBugReportActivity;
import com.jaltalin.linkus.business.setting.bugreport.SettingBugReportDetailActivity;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.stub.server.LocalServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Jobs 29 and 30: the help page and a bug report with its log upload; the about page, the update
 * check and the download of the new release. The report, OSS and update servers are stand-ins on
 * this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpAboutJobTest {

    private static Path storage;
    private LocalServers servers;

    @Before
    public void startServers() throws Exception {
        // The phone's shared storage, where the app keeps its logs and downloads: the same one for
        // the whole process, as the app keeps its path once found.
        if (storage == null) {
            storage = Environment.getExternalStorageDirectory().toPath();
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The update server is where the PBX seed's update URL points; the others share it.
        servers = LocalServers.start(new URL(AppSdk.getUpdateApkUrl()).getPort(), AppSdk.getBugReportKey());
    }

    /** The tests share one process: each ends logged out, as a user leaving the app would. */
    @After
    public void stopServers() {
        Jobs.logOut();
        servers.close();
    }

    @Test
    public void reportsAProblemFromTheHelpPageWithTheLogs() {
        MeActivity me = openMe();
        me.findViewById(R.id.tab_me_help).performClick();
        HelpAndFeedbackActivity help = Jobs.waitForScreen(HelpAndFeedbackActivity.class, 5000);
        WebView page = help.findViewById(R.id.pWebView);
        assertEquals(servers.base + "/en/linkus_client_mobile/?mode=normal&system=android", shadowOf(page).getLastLoadedUrl());

        help.findViewById(R.id.btn_report_bugs).performClick();
        SettingBugReportActivity categories = Jobs.waitForScreen(SettingBugReportActivity.class, 5000);
        categories.findViewById(R.id.bug_report_voice_communication).performClick();
        SettingBugReportDetailActivity report = Jobs.waitForScreen(SettingBugReportDetailActivity.class, 5000);
        Jobs.type(report.findViewById(R.id.et_problem_desc2), "The other side sounds choppy on every call.");
        Jobs.type(report.findViewById(R.id.et_email), "ann.lee@example.com");

        report.findViewById(R.id.btn_commit_bug_report).performClick();
        assertEquals(report.getString(R.string.feedback_describe), ShadowToast.getTextOfLatestToast());

        ListView options = report.findViewById(R.id.lv_option);
        options.performItemClick(null, 2, 2);
        Jobs.idle(600);
        report.findViewById(R.id.btn_commit_bug_report).performClick();
        assertTrue(Jobs.idleUntil(report::isFinishing, 20000));
        assertEquals(report.getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast());

        assertEquals(1, servers.reports.size());
        String object = servers.reports.get(0).getString("fileName");
        assertTrue(object, object.startsWith("logs/a-I0203-"));
        byte[] zip = servers.objects.get(LocalServers.BUCKET + "/" + object);
        assertEquals(zip.length, servers.reports.get(0).getIntValue("size"));
        assertEquals("PK", new String(zip, 0, 2, StandardCharsets.US_ASCII));
    }

    @Test
    public void checksForAnUpdateFromTheAboutPageAndDownloadsIt() throws Exception {
        MeActivity me = openMe();
        SettingActivity settings = SettingsJobTest.openSettings(me);
        settings.findViewById(R.id.setting_about_rl).performClick();
        AboutActivity about = Jobs.waitForScreen(AboutActivity.class, 5000);

        String current = ((TextView) about.findViewById(R.id.about_app_version_tv)).getText().toString();
        servers.publish(current.substring(current.lastIndexOf(' ') + 1), "Same release", new byte[]{1});
        about.findViewById(R.id.about_btn_checkout_update).performClick();
        String latest = about.getString(R.string.setting_tip_latest_version);
        assertTrue(Jobs.idleUntil(() -> latest.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));

        byte[] apk = "PK\u0003\u0004 release 99.1.0".getBytes(StandardCharsets.ISO_8859_1);
        servers.publish("99.1.0", "Clearer calls", apk);
        about.findViewById(R.id.about_btn_checkout_update).performClick();
        assertTrue(Jobs.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_version) != null, 10000));
        Window upgrade = ShadowDialog.getLatestDialog().getWindow();
        assertEquals("V99.1.0", ((TextView) upgrade.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("Clearer calls", ((TextView) upgrade.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("language=en", servers.updateChecks.get(servers.updateChecks.size() - 1));

        upgrade.findViewById(R.id.btn_ok).performClick();
        Intent start;
        do {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (start != null && !DownloadServices.class.getName().equals(start.getComponent().getClassName()));
        assertNotNull(start);
        // The system hands the start over; the download's progress reaches the main thread only
        // when it next runs, so the notification is seen first.
        Robolectric.buildService(DownloadServices.class, start).create().get().onStartCommand(start, 0, 1);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(101));
        Intent[] install = new Intent[1];
        assertTrue(Jobs.idleUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install[0] = next;
            }
            return install[0] != null;
        }, 20000));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertNull(shadowOf(notifications).getNotification(101));
        File file = new File(StoragePaths.getAppRootDir(), "99.1.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    private static MeActivity openMe() {
        Activity main = Jobs.loginFromStart();
        main.findViewById(R.id.me_cl).performClick();
        MeActivity me = Jobs.waitForScreen(MeActivity.class, 5000);
        assertNotNull(me);
        return me;
    }
}
