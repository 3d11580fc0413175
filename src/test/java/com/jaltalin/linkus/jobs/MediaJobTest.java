package com.jaltalin.linkus.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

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

    /** The shown dialog that says the text. */
    static Dialog waitForDialog(String text) {
        Dialog[] found = new Dialog[1];
        Jobs.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) found[0] = d;
            }
            return found[0] != null;
        }, 3000);
        if (found[0] == null) throw new AssertionError("no dialog says " + text);
        return found[0];
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the view showing a text, as a finger on it reaches the nearest clickable view. */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The file as the PBX serves it. */
    static byte[] fetch(String id, String kind) throws Exception {
        try (InputStream in = new URL(AppSdk.getRecordingUrlBlock(id, kind, 0, 0, 0)).openStream()) {
            return in.readAllBytes();
        }
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
