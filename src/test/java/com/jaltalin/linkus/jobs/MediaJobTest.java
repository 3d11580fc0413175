package com.jaltalin.linkus.jobs;

import static com.jaltalin.linkus.jobs.Jobs.row;
import static com.jaltalin.linkus.jobs.Jobs.tap;
import static com.jaltalin.linkus.jobs.Jobs.waitForDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.media.BaseRecordAdapter;
import com.jaltalin.linkus.business.media.MediaManager;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.jni.AppSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * Voicemail, from the app's start against the PBX stand-in: the list, playback of the PBX's audio
 * through the local media cache, mark read and delete. The helpers serve RecordingsJobTest too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MediaJobTest {

    @Before
    public void deviceDecodesWav() {
        device();
    }

    /** The host stands in for a phone that plays WAV files and has its shared storage mounted. */
    static void device() {
        // The host has no audio decoder: its player takes any source as an 8 s clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        // A phone's shared storage, where the app keeps its downloads, is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void voicemailIsListedPlayedFromThePbxMarkedAndDeleted() throws Exception {
        Activity main = Jobs.loginFromStart();
        ((ViewPager) main.findViewById(R.id.call_tab_vp)).setCurrentItem(1);
        RecyclerView list = main.findViewById(R.id.rv_voice);
        BaseRecordAdapter adapter = (BaseRecordAdapter) list.getAdapter();
        // The group message (newest) and the two of the user's own mailbox.
        assertTrue(Jobs.idleUntil(() -> adapter.getData().size() == 3 && list.getChildCount() > 0, 5000));
        assertEquals("Frank Ode(Sales mailbox)", ((TextView) row(list, 0).findViewById(R.id.tv_caller_name)).getText().toString());

        // Play the unread group message: the app asks before downloading, fetches it from the PBX
        // into its cache, plays it and marks it read.
        row(list, 0).findViewById(R.id.iv_play_control).performClick();
        AlertDialog ask = (AlertDialog) waitForDialog(main.getString(R.string.voicemail_tip_download));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File cached = new File(StoragePaths.getDownloadDir(), "3.wav");
        assertTrue("cached " + cached.exists() + ", playing " + MediaManager.getInstance().isPlaying(),
                Jobs.idleUntil(() -> cached.exists() && MediaManager.getInstance().isPlaying(), 10000));
        assertArrayEquals(fetch("3", "voicemail"), Files.readAllBytes(cached.toPath()));
        assertTrue(adapter.getData().get(0).isPlaying());
        assertTrue(Jobs.idleUntil(() -> "yes".equals(adapter.getData().get(0).getIsread()), 3000));

        // Delete Eve's message through the row's menu.
        row(list, 1).performLongClick();
        String delete = main.getString(R.string.public_delete);
        tap(waitForDialog(delete).getWindow().getDecorView(), delete);
        assertTrue(Jobs.idleUntil(() -> adapter.getData().size() == 2, 5000));
        assertEquals("1", adapter.getData().get(1).getMsgId());
    }

    /** The file as the PBX serves it. */
    static byte[] fetch(String id, String kind) throws Exception {
        try (InputStream in = new URL(AppSdk.getRecordingUrlBlock(id, kind, 0, 0, 0)).openStream()) {
            return in.readAllBytes();
        }
    }
}
