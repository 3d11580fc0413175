package com.jaltalin.linkus.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImCacheTest {

    private static RecentContact recent(int unread, Integer mute) {
        Map<String, Object> extension = null;
        if (mute != null) {
            extension = new HashMap<>();
            extension.put("mute", mute);
        }
        return new RecentContact("im" + unread, SessionTypeEnum.P2P, null, unread, 0, extension);
    }

    @Test
    public void imIsShownUnlessDisabled() {
        assertTrue(ImCache.isShowIm("off"));
        assertTrue(ImCache.isShowIm("stop"));
        assertFalse(ImCache.isShowIm("p_disable"));
        assertFalse(ImCache.isShowIm(""));
    }

    @Test
    public void nextUnreadSkipsMutedChatsAndWrapsAtTheListEnd() {
        List<RecentContact> items = new ArrayList<>();
        items.add(recent(3, 0));
        items.add(recent(0, 0));
        items.add(recent(5, 1));
        items.add(recent(2, 0));
        items.add(recent(0, 0));
        // below the first visible row, the muted chat with 5 unread is passed over
        assertEquals(3, ImCache.getRecentIndex(items, 1, 0, 2, false));
        // counting every chat, it is not
        assertEquals(2, ImCache.getRecentIndex(items, -1, 0, 2, false));
        // with the last row in view the search starts over at the top
        assertEquals(0, ImCache.getRecentIndex(items, 1, 3, 4, false));
        // nothing unread after the start gives 0, an empty list -1
        assertEquals(0, ImCache.getRecentIndex(items, 1, 3, 2, false));
        assertEquals(-1, ImCache.getRecentIndex(Collections.<RecentContact>emptyList(), 1, 0, 0, false));
    }
}
