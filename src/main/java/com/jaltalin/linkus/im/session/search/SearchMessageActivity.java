/*
 * Lets the user search one chat's message history. start() packs the session id and type into the
 * intent, and findView() reads them back, binds a ResultAdapter to the shared results list and
 * sends every edit of the search field to search(). search() records the keyword and asks the NIM
 * MsgService for matches in this session. Its callback hands the answer to show(), which refills
 * the list in place and sets the empty view. The keyword field is the shared state: show() reads
 * it for the empty view, and the callback compares against it to drop stale answers.
 */
package com.jaltalin.linkus.im.session.search;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.jaltalin.linkus.dialer.SimpleTextWatcher;
import com.jaltalin.linkus.im.business.uinfo.UserInfoHelper;
import com.jaltalin.linkus.im.common.ui.imageview.HeadImageView;
import com.jaltalin.linkus.im.common.util.sys.TimeUtil;
import com.jaltalin.linkus.im.session.SessionHelper;
import com.jaltalin.linkus.libs.base.ToolBarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches one chat's messages as the user types, newest first; tapping a result goes back to the
 * chat.
 */
public class SearchMessageActivity extends ToolBarActivity {
    private static final String EXTRA_SESSION_ID = "EXTRA_SESSION_ID";
    private static final String EXTRA_SESSION_TYPE = "EXTRA_SESSION_TYPE";
    /**
     * Upper bound passed to searchMessageHistory; no further pages are requested, so a keyword
     * shows at most 50 hits.
     */
    private static final int SEARCH_COUNT = 50;

    /**
     * The adapter is built on this very list, so show() must clear and refill it; assigning a new
     * list would leave the adapter showing the old one.
     */
    private final List<IMMessage> results = new ArrayList<>();
    private String sessionId;
    private SessionTypeEnum sessionType;
    private ResultAdapter adapter;
    private View emptyView;
    /**
     * Latest trimmed search text. It starts empty, so the empty view stays hidden before the first
     * keystroke.
     */
    private String keyword = "";

    public SearchMessageActivity() {
        super(R.layout.message_search_activity, R.string.public_search);
    }

    public static void start(Context context, String sessionId, SessionTypeEnum sessionType) {
        Intent intent = new Intent(context, SearchMessageActivity.class);
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        // Stored as a Serializable extra and read back with getSerializableExtra in findView.
        intent.putExtra(EXTRA_SESSION_TYPE, sessionType);
        context.startActivity(intent);
    }

    @Override
    public void findView() {
        sessionId = getIntent().getStringExtra(EXTRA_SESSION_ID);
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_SESSION_TYPE);
        RecyclerView list = findViewById(R.id.searchResultList);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ResultAdapter(results);
        list.setAdapter(adapter);
        // The position is ignored: every result opens the same chat. Team sessions open a team
        // chat, and any other type opens a one-to-one chat.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (sessionType == SessionTypeEnum.Team) {
                SessionHelper.startTeamSession(this, sessionId);
            } else {
                SessionHelper.startP2PSession(this, sessionId);
            }
        });
        emptyView = findViewById(R.id.searchEmptyView);
        EditText searchText = findViewById(R.id.searchEditText);
        searchText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // Trimmed, so "  hi " searches the same as "hi". Each text change starts a new
                // query.
                search(editable.toString().trim());
            }
        });
    }

    /** An empty keyword clears the results; a keyword that finds nothing shows the empty view. */
    private void search(String text) {
        // Set before the empty check so that clearing the field also makes pending answers stale.
        // For example, the user types "ab" and then clears the field; the late "ab" answer no
        // longer equals "" and is dropped.
        keyword = text;
        if (TextUtils.isEmpty(text)) {
            show(new ArrayList<>());
            return;
        }
        // The anchor carries this chat's id and type, which is how the search is limited to the
        // current session.
        IMMessage anchor = MessageBuilder.createEmptyMessage(sessionId, sessionType, 0);
        NIMClient.getService(MsgService.class).searchMessageHistory(text, new ArrayList<>(), anchor, SEARCH_COUNT)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                        // Answers to an older keyword are dropped.
                        if (code == ResponseCode.RES_SUCCESS && messages != null && text.equals(keyword)) {
                            show(messages);
                        }
                    }
                });
    }

    private void show(List<IMMessage> messages) {
        results.clear();
        results.addAll(messages);
        adapter.notifyDataSetChanged();
        // Empty results with keyword "foo" show the empty view; an empty keyword hides it, even
        // though the list is empty too.
        emptyView.setVisibility(results.isEmpty() && !TextUtils.isEmpty(keyword) ? View.VISIBLE : View.GONE);
    }

    private static class ResultAdapter extends BaseQuickAdapter<IMMessage, BaseViewHolder> {

        ResultAdapter(List<IMMessage> data) {
            super(R.layout.message_search_list_view_item, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, IMMessage message) {
            HeadImageView head = holder.getView(R.id.img_head);
            head.loadBuddyAvatar(message.getFromAccount());
            // Each row shows the sender's avatar, display name, a text summary of the content and
            // the formatted send time.
            holder.setText(R.id.tv_nick_name, UserInfoHelper.getUserDisplayName(message.getFromAccount()));
            holder.setText(R.id.tv_message, SessionHelper.getContentText(message.getFromAccount(), message.getMsgType(),
                    message.getContent(), message.getAttachment()));
            holder.setText(R.id.tv_date_time, TimeUtil.getTimeShowString(message.getTime()));
        }
    }
}
