package com.jaltalin.linkus.jobs;

import static com.jaltalin.linkus.jobs.Jobs.find;
import static com.jaltalin.linkus.jobs.Jobs.tap;
import static com.jaltalin.linkus.jobs.Jobs.texts;
import static com.jaltalin.linkus.jobs.Jobs.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.InfoContainerActivity;
import com.jaltalin.linkus.business.conference.detail.ConferenceDetailActivity;
import com.jaltalin.linkus.extension.ConferenceManager;
import com.jaltalin.linkus.jni.AppSdk2;
import com.jaltalin.linkus.model.ConferenceMemberModel;
import com.jaltalin.linkus.model.ConferenceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Conference rooms, from the app's start against the PBX stand-in: create a room, pick its
 * members, start it and run it from the conference screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ConferenceJobTest {

    @Test
    public void roomIsCreatedStartedAndRun() {
        Activity main = Jobs.loginFromStart();
        // No room saved yet: the conference tab offers to create one.
        main.findViewById(R.id.conference_layout).performClick();
        Jobs.idle(200);
        String create = main.getString(R.string.conference_defaultpage_create);
        assertNotNull(find(main.getWindow().getDecorView(), create));
        // It still does after the user has been to the keypad tab and back.
        main.findViewById(R.id.dial_layout).performClick();
        Jobs.idle(200);
        main.findViewById(R.id.conference_layout).performClick();
        Jobs.idle(200);
        tap(main.getWindow().getDecorView(), create);
        ConferenceDetailActivity detail = Jobs.waitForScreen(ConferenceDetailActivity.class, 3000);

        // Starting with nobody but oneself is refused.
        detail.findViewById(R.id.conference_start_btn).performClick();
        assertEquals(detail.getString(R.string.conference_tip_select), ShadowToast.getTextOfLatestToast());

        // Pick two extensions in the member search, confirm them, and start the room.
        detail.findViewById(R.id.conference_add_member_btn).performClick();
        InfoContainerActivity picker = Jobs.waitForScreen(InfoContainerActivity.class, 3000);
        picker.findViewById(R.id.conference_contacts_add_btn).performClick();
        Jobs.idle(300);
        Jobs.type(shownEditText(picker.getWindow().getDecorView()), "100");
        Jobs.idle(500);
        tap(currentPage(picker), "Bob Stone");
        Jobs.idle(300);
        tap(currentPage(picker), "Dan Wu");
        Jobs.idle(300);
        tap(picker.getWindow().getDecorView(), picker.getString(R.string.public_ok) + "(2/8)");
        Jobs.idle(300);
        picker.findViewById(R.id.btn_ok).performClick();
        Jobs.idle(300);
        assertEquals(Arrays.asList("Ann Lee  1000", "Bob Stone  1001", "Dan Wu  1003"),
                texts(detail.findViewById(R.id.conference_member_lv)));
        detail.findViewById(R.id.conference_start_btn).performClick();
        Activity call = Jobs.waitForScreen(com.jaltalin.linkus.business.call.CallContainerActivity.class, 5000);
        View grid = call.getWindow().getDecorView();
        // The user's own leg joins at once; Bob's desk phone answers; the outside number cannot be reached.
        assertTrue(Jobs.idleUntil(() -> status("1000") == 1 && status("1001") == 1 && status("1003") != 0, 5000));

        // Mute Bob, then kick him.
        tapTile(grid, "Bob Stone");
        pick(waitForDialog(call.getString(R.string.incall_mute)), call.getString(R.string.incall_mute));
        assertTrue(Jobs.idleUntil(() -> member("1001") != null && member("1001").isMute(), 3000));
        tapTile(grid, "Bob Stone");
        pick(waitForDialog(call.getString(R.string.conference_kick)), call.getString(R.string.conference_kick));
        assertTrue(Jobs.idleUntil(() -> member("1001") == null, 3000));

        // Mute everyone else.
        tap(grid, call.getString(R.string.conference_mute_all));
        assertTrue(Jobs.idleUntil(() -> member("1003") != null && member("1003").isMute(), 3000));

        // End the conference: the PBX closes the room and the call screen goes.
        String room = ConferenceManager.getInstance().getCurrentConference().getConferenceId();
        tap(grid, call.getString(R.string.conference_end));
        ((AlertDialog) waitForDialog(call.getString(R.string.conference_end_tip))).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Jobs.idleUntil(() -> call.isFinishing()
                && !Arrays.asList(((String) AppSdk2.getConferenceStatusBlock().getObject()).split("-")).contains(room), 5000));

        // Back on the main screen, the conference tab lists the room.
        String name = main.getString(R.string.conference_conference);
        Jobs.backTo(main);
        assertTrue(Jobs.idleUntil(() -> texts(main.findViewById(R.id.conference_list)).contains(name), 5000));
    }

    private static ConferenceMemberModel member(String number) {
        ConferenceModel conference = ConferenceManager.getInstance().getCurrentConference();
        if (conference == null) return null;
        // The app changes the list in place (moving the user to the front, for one) while this reads it.
        for (ConferenceMemberModel m : new java.util.ArrayList<>(conference.getMemberList())) {
            if (m != null && number.equals(m.getOriginalNumber())) return m;
        }
        return null;
    }

    private static int status(String number) {
        ConferenceMemberModel m = member(number);
        return m == null ? -1 : m.getStatus();
    }

    /** The page the search's pager shows. */
    private static View currentPage(Activity picker) {
        ViewGroup pager = picker.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    /** Taps the avatar of the member tile that shows the name. */
    private static void tapTile(View grid, String name) {
        View v = find(grid, name);
        while (v.findViewById(R.id.avatar_container) == null) v = (View) v.getParent();
        v.findViewById(R.id.avatar_container).performClick();
    }

    /** Picks the item of a list dialog that says the text. */
    private static void pick(Dialog dialog, String text) {
        ListView items = ((AlertDialog) dialog).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(items.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    static EditText shownEditText(View v) {
        if (v instanceof EditText && v.isShown()) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = shownEditText(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
