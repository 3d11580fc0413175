package com.jaltalin.linkus.jobs;

import static com.jaltalin.linkus.jobs.MediaJobTest.fetch;
import static com.jaltalin.linkus.jobs.Jobs.row;
import static com.jaltalin.linkus.jobs.Jobs.tap;
import static com.jaltalin.linkus.jobs.Jobs.waitForDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.media.BaseRecordAdapter;
import com.jaltalin.linkus.business.media.MediaManager;
import com.jaltalin.linkus.cache.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * Call recordings, from the app's start against the PBX stand-in: the list, playback of the PBX's
 * audio through the local media cache, and delete. A class of its own, as each job starts the app
 * in a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RecordingsJobTest {

    @Before
    public void device() {
        MediaJobTest.device();
    }

    @Test
    public void recordingsAreListedPlayedFromThePbxAndDeleted() throws Exception {
        Activity main = Jobs.loginFromStart();
        ((ViewPager) main.findViewById(R.id.call_tab_vp)).setCurrentItem(2);
        RecyclerView list = main.findViewById(R.id.rv_list);
        BaseRecordAdapter adapter = (BaseRecordAdapter) list.getAdapter();
        assertTrue(Jobs.idleUntil(() -> adapter.getData().size() == 2 && list.getChildCount() > 0, 5000));

        // Play the newest recording, fetched from the PBX through the cache.
        row(list, 0).findViewById(R.id.iv_play_control).performClick();
        ((AlertDialog) waitForDialog(main.getString(R.string.voicemail_tip_download))).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File cached = new File(StoragePaths.getDownloadDir(), "20240530-5551000-1000.wav");
        boolean ok = Jobs.idleUntil(() -> cached.exists() && MediaManager.getInstance().isPlaying(), 10000);
        assertTrue("cached " + cached.exists() + " prepared " + MediaManager.getInstance().isPrepared() + " playing " + adapter.getData().get(0).isPlaying() + " paused " + adapter.getData().get(0).isPause() + " " + org.robolectric.Shadows.shadowOf(MediaManager.getInstance().getPlayer()).getState(), ok);
        assertArrayEquals(fetch("2", "p_recording"), Files.readAllBytes(cached.toPath()));

        // Delete the older one through the row's menu.
        row(list, 1).performLongClick();
        String clear = main.getString(R.string.record_clear);
        tap(waitForDialog(clear).getWindow().getDecorView(), clear);
        assertTrue(Jobs.idleUntil(() -> adapter.getData().size() == 1, 5000));
        assertEquals("2", adapter.getData().get(0).getMsgId());
    }
}
