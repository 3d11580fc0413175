/*
 * Drives the app's chat features end to end under Robolectric. Each test reaches the main screen,
 * waits for the IM login as im1000 and then acts only through real views, while the other accounts
 * write into the in-process cloud through NimCloud.sendAs. Assertions read both what the screen
 * shows (collected TextView texts, adapter counts, toasts, notifications) and what the cloud
 * recorded (messages, teams, members, mute state). The helpers stack: mainScreen feeds chatsTab,
 * chatsTab feeds chatInfoWithBob, and receive and texts serve every test. NimCloud's state is
 * static, so it is reset after each test, while the saved login account carries over from one test
 * to the next.
 */
package com.jaltalin.linkus.jobs;

import static com.jaltalin.linkus.jobs.Jobs.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.LoginActivity;
import com.jaltalin.linkus.business.main.MainActivity;
import com.jaltalin.linkus.business.main.contact.ImExtensionFragment;
import com.jaltalin.linkus.im.business.contact.ImContactsActivity;
import com.jaltalin.linkus.im.business.contact.ImContactsSearchFragment;
import com.jaltalin.linkus.im.business.forward.ForwardImActivity;
import com.jaltalin.linkus.im.business.session.activity.TeamMessageActivity;
import com.jaltalin.linkus.im.business.team.memberinfo.TeamMemberListActivity;
import com.jaltalin.linkus.im.session.activity.MessageInfoActivity;
import com.jaltalin.linkus.im.session.search.SearchMessageActivity;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.jaltalin.linkus.im.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * IM chat from the app's start: the chats tab over the in-process IM cloud, where the other
 * extensions (im1001 Bob, im1002 Cara) write through NimCloud.sendAs.
 */
@RunWith(RobolectricTestRunner.class)
public class ImJobTest {

    /** The next test's app logs in again, from its saved account, to an empty cloud. */
    @After
    public void freshCloud() {
        // Without the reset, messages, recents and teams from one test would stay in the cloud and
        // break the next test's exact counts, such as two recent rows or two messages in a chat.
        NimCloud.reset();
    }

    /** The main screen from the start: logging in, or at once with the account an earlier test saved. */
    static Activity mainScreen() {
        Activity first = Jobs.start();
        // Jobs.start returns whichever screen the app opens first; any screen other than
        // LoginActivity means a saved account skipped the login, and that screen is returned as it
        // is.
        if (!(first instanceof LoginActivity)) {
            return first;
        }
        // The custom server is set before the credentials are typed, so the login goes to the PBX
        // host and port that Jobs holds.
        Jobs.setCustomServer((LoginActivity) first, Jobs.PBX_HOST, Jobs.PBX_PORT);
        Jobs.typeAndLogin((LoginActivity) first, Jobs.USER, Jobs.PASSWORD);
        return Jobs.waitForScreen(MainActivity.class, 15000);
    }

    /** Logs in from the start, waits for the IM login that follows and opens the chats tab. */
    private static Activity chatsTab() {
        Activity main = mainScreen();
        // The IM login follows the PBX login on its own schedule; the test waits up to 10 s for
        // NimCloud to report im1000, so that later sendAs calls reach a logged-in user.
        assertTrue("IM login", Jobs.idleUntil(() -> "im1000".equals(NimCloud.getAccount()), 10000));
        View tab = main.findViewById(R.id.im_layout);
        assertTrue(tab.isShown());
        // The tab gets raw touch events instead of performClick: a down and an up 10 ms apart at
        // point (1, 1), as a finger would send them.
        long t = SystemClock.uptimeMillis();
        tab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        // a single tap is confirmed once the double-tap time has passed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return main;
    }

    private static void receive(String from, String text) {
        // Each message is a P2P text addressed to im1000 and pushed as if the from account sent
        // it; the 50 ms idle lets the main looper deliver it to the app before the next step.
        NimCloud.sendAs(from, MessageBuilder.createTextMessage("im1000", SessionTypeEnum.P2P, text));
        Jobs.idle(50);
    }

    /**
     * Walks the tree depth first: a view's own text comes before its children's, and children
     * follow in index order, so the list matches the layout order. A view that is not shown, or
     * that sits under a hidden parent, adds nothing.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void receivesAndRepliesFromTheChatsTab() {
        Activity main = chatsTab();
        receive("im1001", "hello from bob");
        receive("im1002", "hi from cara");
        receive("im1002", "are you there?");
        RecyclerView recents = main.findViewById(R.id.recycler_view);
        // Three messages give two rows, one per sender, because both of im1002's messages share
        // one conversation.
        Jobs.idleUntil(() -> recents.getAdapter().getItemCount() == 2, 3000);
        // newest first, with the unread count
        List<String> cara = texts(row(recents, 0));
        // The second entry is compared with itself, so only its place in the row is checked; the
        // last message and an unread count of 2 come from im1002's two messages.
        assertEquals(Arrays.asList("Cara Diaz", cara.get(1), "are you there?", "2"), cara);
        // Row 1 is im1001's conversation, since im1002 wrote last and sits at the top.
        row(recents, 1).performClick();
        P2PMessageActivity chat = Jobs.waitForScreen(P2PMessageActivity.class, 5000);
        assertTrue(texts(chat.getWindow().getDecorView()).contains("hello from bob"));

        // Three spaces are sent first; the count of two messages below (the one received plus "hi
        // bob") shows the blank text never reached the cloud.
        Jobs.type(chat.findViewById(R.id.editTextMessage), "   ");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        Jobs.type(chat.findViewById(R.id.editTextMessage), "hi bob");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        Jobs.idle(100);
        List<IMMessage> withBob = NimCloud.messages("im1001", SessionTypeEnum.P2P, 0, 10);
        assertEquals(2, withBob.size());
        assertEquals("hi bob", withBob.get(1).getContent());
        assertEquals("im1000", withBob.get(1).getFromAccount());
        // Bob's reply shows in the open chat, which counts nothing unread
        receive("im1001", "thanks");
        assertTrue(texts(chat.getWindow().getDecorView()).contains("thanks"));
        // The open chat with im1001 counts 0 unread, while im1002's conversation keeps the 2 from
        // its two unread messages.
        for (RecentContact recent : NimCloud.recentContacts()) {
            assertEquals(recent.getContactId().equals("im1001") ? 0 : 2, recent.getUnreadCount());
        }
    }

    @Test
    public void forwardsAMessageToAnotherChat() {
        Activity main = chatsTab();
        receive("im1002", "hi from cara");
        receive("im1001", "the meeting is at 3");
        RecyclerView recents = main.findViewById(R.id.recycler_view);
        Jobs.idleUntil(() -> recents.getAdapter().getItemCount() == 2, 3000);
        // Row 0 is im1001, who wrote last; its only message, "the meeting is at 3", is the one
        // long-pressed for forwarding.
        row(recents, 0).performClick();
        P2PMessageActivity chat = Jobs.waitForScreen(P2PMessageActivity.class, 5000);
        RecyclerView messages = chat.findViewById(R.id.messageListView);
        row(messages, 0).performLongClick();
        ForwardImActivity picker = Jobs.waitForScreen(ForwardImActivity.class, 5000);
        RecyclerView targets = picker.findViewById(R.id.rv);
        // The picker lists the two conversations; the assertions below require row 1 to be
        // im1002's chat.
        Jobs.idleUntil(() -> targets.getAdapter().getItemCount() == 2, 3000);
        row(targets, 1).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        // Robolectric does not pass results between activities, so the chat's pending request,
        // together with the picker's result code and intent, is handed to receiveResult by hand.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), result);
        Jobs.idle(100);
        List<IMMessage> withCara = NimCloud.messages("im1002", SessionTypeEnum.P2P, 0, 10);
        // Two messages: im1002's own "hi from cara" plus the forwarded copy, sent from im1000.
        assertEquals(2, withCara.size());
        assertEquals("the meeting is at 3", withCara.get(1).getContent());
        assertEquals("im1000", withCara.get(1).getFromAccount());
    }

    /** Opens the chat with Bob, who wrote first, and its chat info page. */
    private static MessageInfoActivity chatInfoWithBob(String... bobSays) {
        // Only im1001 writes, so the recents list holds exactly one row; the chat's right action
        // bar icon opens its info page.
        Activity main = chatsTab();
        for (String text : bobSays) {
            receive("im1001", text);
        }
        RecyclerView recents = main.findViewById(R.id.recycler_view);
        Jobs.idleUntil(() -> recents.getAdapter().getItemCount() == 1, 3000);
        row(recents, 0).performClick();
        P2PMessageActivity chat = Jobs.waitForScreen(P2PMessageActivity.class, 5000);
        chat.findViewById(R.id.actionbar_right_iv).performClick();
        return Jobs.waitForScreen(MessageInfoActivity.class, 5000);
    }

    @Test
    public void makesAGroupFromChatInfoThatShowsItsMembers() {
        MessageInfoActivity info = chatInfoWithBob("hello from bob");
        info.findViewById(R.id.ll_im_add_member).performClick();
        ImContactsActivity picker = Jobs.waitForScreen(ImContactsActivity.class, 5000);
        ImExtensionFragment extensions = null;
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImExtensionFragment) {
                extensions = (ImExtensionFragment) fragment;
            }
        }
        RecyclerView rows = extensions.getView().findViewById(R.id.rv_data);
        // The position is found from the item model rather than the row text, because some items
        // wrap something other than an ExtensionModel; the last index whose IM id is im1002 is
        // kept.
        int cara = -1;
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            Object item = extensions.getItem(i);
            if (item instanceof SortModel && ((SortModel) item).getObject() instanceof ExtensionModel
                    && "im1002".equals(((ExtensionModel) ((SortModel) item).getObject()).getImId())) {
                cara = i;
            }
        }
        // Scrolling and then idling lets the RecyclerView lay out the row at that position before
        // it is clicked.
        rows.scrollToPosition(cara);
        Jobs.idle(50);
        row(rows, cara).performClick();
        Jobs.idle(600);
        picker.findViewById(R.id.btn_ok).performClick();
        TeamMessageActivity team = Jobs.waitForScreen(TeamMessageActivity.class, 5000);
        List<Team> teams = NimCloud.myTeams();
        assertEquals(1, teams.size());
        List<String> members = new ArrayList<>();
        for (TeamMember member : NimCloud.members(teams.get(0).getId())) {
            members.add(member.getAccount());
        }
        // The creator comes first, then the chat partner the group grew from, then the contact
        // picked.
        assertEquals(Arrays.asList("im1000", "im1001", "im1002"), members);
        // A team message uses the team id as its session id, where a P2P message uses an account.
        NimCloud.sendAs("im1002", MessageBuilder.createTextMessage(teams.get(0).getId(), SessionTypeEnum.Team, "hi all"));
        Jobs.idle(100);
        assertTrue(texts(team.getWindow().getDecorView()).contains("hi all"));
        // the group's members, from its menu
        team.findViewById(R.id.actionbar_right_iv).performClick();
        TeamMemberListActivity list = Jobs.waitForScreen(TeamMemberListActivity.class, 5000);
        RecyclerView memberRows = list.findViewById(R.id.rv);
        Jobs.idleUntil(() -> memberRows.getAdapter() != null && memberRows.getAdapter().getItemCount() >= 3, 3000);
        List<String> shown = texts(list.getWindow().getDecorView());
        // "(3)" is the member count the list page shows, and it includes im1000 itself.
        assertTrue(shown.toString(), shown.contains("(3)") && shown.contains("Bob Stone") && shown.contains("Cara Diaz"));
    }

    @Test
    public void searchesContactsFromTheExtensionGroupList() {
        MessageInfoActivity info = chatInfoWithBob("hello from bob");
        info.findViewById(R.id.ll_im_add_member).performClick();
        ImContactsActivity picker = Jobs.waitForScreen(ImContactsActivity.class, 5000);
        View groups = picker.findViewById(R.id.cl_ext_group);
        assertTrue("the P-series login offers the extension groups", groups.isShown());
        groups.performClick();
        Jobs.idle(100);
        // With the extension groups open, the right action bar icon opens the search fragment,
        // which is then looked up among the picker's fragments.
        picker.findViewById(R.id.actionbar_right_iv).performClick();
        Jobs.idle(100);
        ImContactsSearchFragment search = null;
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImContactsSearchFragment) {
                search = (ImContactsSearchFragment) fragment;
            }
        }
        assertTrue("the search screen opens", search != null && search.isAdded() && search.isVisible());
    }

    @Test(timeout = 30000)
    public void aFailedMuteRequestPutsTheToggleBackOnce() {
        MessageInfoActivity info = chatInfoWithBob("hello from bob");
        CompoundButton mute = info.findViewById(R.id.msg_toggle_layout).findViewById(R.id.user_profile_toggle);
        assertFalse(mute.isChecked());
        int toasts = ShadowToast.shownToastCount();
        // the IM link drops, so the cloud refuses the request
        NimCloud.logout();
        // The toggle is clicked while the cloud refuses requests, so the mute request must fail.
        mute.performClick();
        // step the main looper a bounded number of times: a request loop never lets it go idle
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 50 tasks are run. A loop that keeps posting work stops here and fails the idle
        // assertion instead of hanging, and the 30 s timeout bounds the whole test.
        for (int i = 0; i < 50 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        // Exactly one toast is added over the count taken before the click, so a failure repeated
        // on every retry would show up here.
        assertEquals("one failure toast", toasts + 1, ShadowToast.shownToastCount());
        assertTrue("the main looper goes idle", looper.isIdle());
        assertFalse("the toggle shows the setting that still holds", mute.isChecked());
        // once the link is back, Bob is still not muted
        NimCloud.login(new LoginInfo("im1000", "token", null));
        assertFalse(NimCloud.isMuted("im1001"));
    }

    @Test
    public void searchesTheChatHistory() {
        // Two of the three messages contain the word, as "meeting" and "Meeting", so a result
        // count of 2 means the search ignores case.
        MessageInfoActivity info = chatInfoWithBob("the meeting is at 3", "lunch?", "Meeting moved to 4");
        info.findViewById(R.id.query_msg_layout).performClick();
        SearchMessageActivity search = Jobs.waitForScreen(SearchMessageActivity.class, 5000);
        RecyclerView results = search.findViewById(R.id.searchResultList);
        Jobs.type(search.findViewById(R.id.searchEditText), "meeting");
        Jobs.idle(100);
        assertEquals(2, results.getAdapter().getItemCount());
        // With results the empty view is gone; with none it becomes visible, as the "dinner"
        // search shows below.
        assertEquals(View.GONE, search.findViewById(R.id.searchEmptyView).getVisibility());
        Jobs.type(search.findViewById(R.id.searchEditText), "dinner");
        Jobs.idle(100);
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.searchEmptyView).getVisibility());
    }

    /** Picks file in the system picker the chat's file action opens. */
    private static void sendFile(P2PMessageActivity chat, File file) {
        ViewGroup actions = chat.findViewById(R.id.actionsLayout);
        // The actions panel is opened through the more button only when it is not already shown.
        if (!actions.isShown()) {
            chat.findViewById(R.id.buttonMoreFuntionInText).performClick();
        }
        // The file action is found by its label, "Send a file", among the panel's children.
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (texts(actions.getChildAt(i)).contains("Send a file")) {
                actions.getChildAt(i).performClick();
            }
        }
        Jobs.idle(50);
        Intent picker;
        // Other activities may have been started for a result; they are skipped until the
        // ACTION_GET_CONTENT picker appears.
        do {
            picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_GET_CONTENT.equals(picker.getAction()));
        // The picker is answered with a file: Uri for the given file, as the system picker would
        // answer.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Jobs.idle(100);
    }

    @Test
    public void sendsAFileUpToTheSizeLimit() throws Exception {
        Activity main = chatsTab();
        receive("im1001", "send me the notes");
        RecyclerView recents = main.findViewById(R.id.recycler_view);
        Jobs.idleUntil(() -> recents.getAdapter().getItemCount() == 1, 3000);
        row(recents, 0).performClick();
        P2PMessageActivity chat = Jobs.waitForScreen(P2PMessageActivity.class, 5000);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File notes = new File(dir, "notes.txt");
        // A 6-byte file, well under the limit, so it is sent and appears both in the cloud and in
        // the chat.
        Files.write(notes.toPath(), "agenda".getBytes(StandardCharsets.UTF_8));
        sendFile(chat, notes);
        List<IMMessage> withBob = NimCloud.messages("im1001", SessionTypeEnum.P2P, 0, 10);
        assertEquals(2, withBob.size());
        assertEquals("notes.txt", ((FileAttachment) withBob.get(1).getAttachment()).getDisplayName());
        assertTrue(texts(chat.getWindow().getDecorView()).contains("notes.txt"));
        // the login allows 1 MB
        File big = new File(dir, "big.bin");
        // 2 × 1024 × 1024 = 2,097,152 bytes, twice the 1 MB limit, so the message count stays at 2
        // and the size toast appears.
        Files.write(big.toPath(), new byte[2 * 1024 * 1024]);
        sendFile(chat, big);
        assertEquals(2, NimCloud.messages("im1001", SessionTypeEnum.P2P, 0, 10).size());
        assertEquals("The file is larger than 1 MB", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Only notifications on the "nim_message" channel are counted, and each yields its main text,
     * so other notifications the app raises are ignored.
     */
    private static List<String> imNotifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> found = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if ("nim_message".equals(n.getChannelId())) {
                found.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
            }
        }
        return found;
    }

    @Test
    public void aMutedChatCountsNoUnreadAndRaisesNoNotification() {
        Activity main = chatsTab();
        receive("im1001", "hello from bob");
        RecyclerView recents = main.findViewById(R.id.recycler_view);
        Jobs.idleUntil(() -> recents.getAdapter().getItemCount() == 1, 3000);
        row(recents, 0).performClick();
        // Here the chat is built by hand from the started intent instead of with waitForScreen, so
        // the test holds its controller and can pause it later.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<P2PMessageActivity> chat = Robolectric.buildActivity(P2PMessageActivity.class, open).setup();
        chat.get().findViewById(R.id.actionbar_right_iv).performClick();
        MessageInfoActivity info = Jobs.waitForScreen(MessageInfoActivity.class, 5000);
        info.findViewById(R.id.msg_toggle_layout).findViewById(R.id.user_profile_toggle).performClick();
        Jobs.idle(100);
        assertTrue(NimCloud.isMuted("im1001"));
        // the user leaves the chat; both write
        chat.pause();
        receive("im1001", "ping");
        receive("im1001", "ping again");
        receive("im1002", "hi from cara");
        Jobs.idle(100);
        // Only im1002's message raises a notification; the two pings go to the muted chat with
        // im1001.
        assertEquals(Collections.singletonList("hi from cara"), imNotifications());
        // The tab shows its label and a badge of 1, counting only im1002's message; the two pings
        // in the muted chat add nothing to the unread count.
        assertEquals(Arrays.asList("Chat", "1"), texts(main.findViewById(R.id.im_layout)));
    }
}
