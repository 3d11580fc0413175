/*
 * Keeps the chats tab in step with the IM SDK's recent-contact list. loadRecentContacts queries
 * the full list, copies it into the items list the adapter draws from and redraws it, then posts
 * the unread total and swaps between the empty and data views. A reload runs when the view is
 * built, on each recent-contact change the SDK reports and on each IM login result from EventBus.
 * findView must run before any reload can fill the list, since it creates the adapter and
 * registers both listeners, which onDestroy removes again.
 */
package com.jaltalin.linkus.im.business.recent;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.jaltalin.linkus.holder.EnabledHolder;
import com.jaltalin.linkus.holder.PositionHolder;
import com.jaltalin.linkus.holder.StatusHolder;
import com.jaltalin.linkus.im.ImCache;
import com.jaltalin.linkus.im.business.uinfo.UserInfoHelper;
import com.jaltalin.linkus.im.common.ui.imageview.HeadImageView;
import com.jaltalin.linkus.im.common.util.sys.TimeUtil;
import com.jaltalin.linkus.im.impl.cache.TeamDataCache;
import com.jaltalin.linkus.im.session.SessionHelper;
import com.jaltalin.linkus.libs.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The chats tab: the IM account's conversations, newest first, each with its name, last message,
 * time and unread count. Tapping one opens the chat. Each reload posts the unread total of the
 * conversations not muted as a PositionHolder, for the tab badge.
 */
public class RecentContactsFragment extends BaseFragment {
    /**
     * The adapter is built on this list, so a reload changes it in place and then notifies the
     * adapter instead of handing over a new list.
     */
    private final List<RecentContact> items = new ArrayList<>();
    /**
     * The changed recents the SDK delivers are ignored; any change triggers a full query, so
     * order, names and counts all come from one fresh result.
     */
    private final Observer<List<RecentContact>> recentObserver = recents -> loadRecentContacts();
    private RecyclerView recyclerView;
    private RecentAdapter adapter;

    public RecentContactsFragment() {
        super(R.layout.nim_recent_contacts);
    }

    @Override
    public void findView(View view) {
        setStateViewResId(R.drawable.default_page_contacts, R.string.im_recent_empty);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Both the adapter and the click listener read the same items list, so a row position
        // always maps to the conversation it shows.
        adapter = new RecentAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            RecentContact recent = items.get(position);
            if (recent.getSessionType() == SessionTypeEnum.Team) {
                SessionHelper.startTeamSession(getActivity(), recent.getContactId());
            } else {
                SessionHelper.startP2PSession(getActivity(), recent.getContactId());
            }
        });

        // Registers with true; onDestroy passes this same observer instance with false, which is
        // why it is held in a field rather than written inline.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
        // findView can run again on a new view while the fragment stays alive, and EventBus
        // rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadRecentContacts();
    }

    private void loadRecentContacts() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                // A failed or empty query, or one finishing before the adapter exists, changes
                // nothing: the old rows, the badge and the state view stay as they were.
                if (code != ResponseCode.RES_SUCCESS || recents == null || adapter == null) {
                    return;
                }
                // The mute list is filled from these recents first, because isMute is consulted
                // for each of them below.
                SessionHelper.initMuteList(recents);
                items.clear();
                items.addAll(recents);
                adapter.notifyDataSetChanged();
                // Example: three chats with 2, 5 and 1 unread where the second is muted post 2 + 0
                // + 1 = 3.
                int unread = 0;
                for (RecentContact recent : recents) {
                    unread += SessionHelper.isMute(recent) ? 0 : recent.getUnreadCount();
                }
                EventBus.getDefault().post(new PositionHolder(unread));
                if (items.isEmpty()) {
                    showEmptyView();
                } else {
                    showDataView();
                }
            }
        });
    }

    /**
     * Scrolls to the next conversation below the top row that has unread messages and is not
     * muted, starting over from the top once the list end is in view.
     */
    public void doubleTap() {
        if (recyclerView == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // findFirstVisibleItemPosition returns -1 when no row is laid out, so the start is clamped
        // to 0.
        int first = Math.max(layoutManager.findFirstVisibleItemPosition(), 0);
        int index = ImCache.getRecentIndex(items, 1, first, layoutManager.findLastVisibleItemPosition(), false);
        // A negative index means no matching conversation; the list then stays where it is.
        if (index >= 0) {
            // Offset 0 puts the found row at the very top of the list.
            layoutManager.scrollToPositionWithOffset(index, 0);
        }
    }

    /** Names and photos come from the extensions; status 4 (presence) changes neither. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleExtensionChange(StatusHolder holder) {
        if (holder.getStatus() != 4 && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleImLoginResult(EnabledHolder holder) {
        // Any login result reloads, whatever the holder carries.
        loadRecentContacts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same observer instance registered in findView.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
        EventBus.getDefault().unregister(this);
    }

    private static class RecentAdapter extends BaseQuickAdapter<RecentContact, BaseViewHolder> {

        RecentAdapter(List<RecentContact> data) {
            super(R.layout.nim_recent_contact_list_item, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, RecentContact recent) {
            HeadImageView head = holder.getView(R.id.img_head);
            // Team chats take the cached team's icon, every other session the buddy avatar of the
            // contact id.
            if (recent.getSessionType() == SessionTypeEnum.Team) {
                head.loadTeamIconByTeam(TeamDataCache.getInstance().getTeamById(recent.getContactId()));
            } else {
                head.loadBuddyAvatar(recent.getContactId());
            }
            holder.setText(R.id.tv_nickname, UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType()));
            holder.setText(R.id.tv_message, SessionHelper.getContentText(recent.getFromAccount(), recent.getMsgType(),
                    recent.getContent(), recent.getAttachment()));
            holder.setText(R.id.tv_date_time, TimeUtil.getTimeShowString(recent.getTime()));
            int unread = recent.getUnreadCount();
            // Counts above 99 are capped in the badge text: 150 shows "99+", 42 shows "42".
            holder.setText(R.id.unread_number_tip, unread > 99 ? "99+" : String.valueOf(unread));
            // The badge is hidden only at exactly zero unread.
            holder.setGone(R.id.unread_number_tip, unread == 0);
        }
    }
}
