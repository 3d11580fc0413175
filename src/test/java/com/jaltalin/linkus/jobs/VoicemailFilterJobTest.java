package com.jaltalin.linkus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.media.BaseRecordAdapter;
import com.jaltalin.linkus.business.media.GVDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Voicemail from the app's start against the PBX stand-in: the group mailbox's per-member read
 * status page and the read/unread filter of the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class VoicemailFilterJobTest {

    @Before
    public void device() {
        MediaJobTest.device();
    }

    /** One login per class: the group read-status page, then the filter, on the same list. */
    @Test
    public void groupReadStatusThenFilterUnreadAndRead() {
        Activity main = Jobs.loginFromStart();
        ((ViewPager) main.findViewById(R.id.call_tab_vp)).setCurrentItem(1);
        RecyclerView list = main.findViewById(R.id.rv_voice);
        BaseRecordAdapter adapter = (BaseRecordAdapter) list.getAdapter();
        assertTrue(Jobs.idleUntil(() -> adapter.getData().size() == 3 && list.getChildCount() > 0, 5000));

        Jobs.row(list, 0).findViewById(R.id.iv_info).performClick();
        GVDetailActivity detail = Jobs.waitForScreen(GVDetailActivity.class, 3000);
        assertEquals("Frank Ode(Sales mailbox)", ((TextView) detail.findViewById(R.id.tv_gv_name)).getText().toString());
        // Of the mailbox's members 1000 and 1001, only 1001 has heard it.
        assertEquals(detail.getString(R.string.voicemail_gv_detail_read, 1),
                ((TextView) detail.findViewById(R.id.tv_gv_count)).getText().toString());
        RecyclerView members = detail.findViewById(R.id.vr_details);
        assertTrue(Jobs.idleUntil(() -> members.getChildCount() == 2, 3000));
        detail.finish();

        String unread = main.getString(R.string.voicemail_unread);
        main.findViewById(R.id.ll_header).performClick();
        Jobs.tap(Jobs.waitForDialog(unread).getWindow().getDecorView(), unread);
        // Bob's message and the group message are unread; Eve's was read.
        assertTrue(Jobs.idleUntil(() -> adapter.getData().size() == 2, 5000));
        assertEquals(unread, ((TextView) main.findViewById(R.id.tv_header_name)).getText().toString());
        assertEquals("3", adapter.getData().get(0).getMsgId());
        assertEquals("1", adapter.getData().get(1).getMsgId());

        String read = main.getString(R.string.voicemail_read);
        main.findViewById(R.id.ll_header).performClick();
        Jobs.tap(Jobs.waitForDialog(read).getWindow().getDecorView(), read);
        assertTrue(Jobs.idleUntil(() -> adapter.getData().size() == 1, 5000));
        assertEquals("2", adapter.getData().get(0).getMsgId());
    }
}
