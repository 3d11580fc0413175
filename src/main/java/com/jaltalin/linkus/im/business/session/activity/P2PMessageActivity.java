package com.jaltalin.linkus.im.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.estech.emobile.R;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.jaltalin.linkus.holder.StatusHolder;
import com.jaltalin.linkus.im.business.session.fragment.MessageFragment;
import com.jaltalin.linkus.im.business.uinfo.UserInfoHelper;
import com.jaltalin.linkus.im.session.activity.MessageInfoActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Chat with one IM account, titled with its extension's name. The toolbar button opens the chat
 * info; when a group was made from there, this chat closes.
 */
public class P2PMessageActivity extends BaseMessageActivity {
    private static final int REQUEST_INFO = 123;

    public P2PMessageActivity() {
        super(R.layout.nim_message_activity);
    }

    /** An open chat activity above it in the task is closed first. */
    public static void start(Context context, String account) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    @Override
    protected MessageFragment createFragment() {
        return new MessageFragment();
    }

    @Override
    protected void initToolbar() {
        setActionBarTitle(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
        setRightIv(R.drawable.icon_more, v -> MessageInfoActivity.startActivity(this, sessionId, null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_INFO && resultCode == RESULT_OK) {
            finish();
        }
    }

    /** The other account's name may have changed; status 4 (presence) changes none. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleExtensionChange(StatusHolder holder) {
        if (holder.getStatus() != 4) {
            setActionBarTitle(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
        }
    }
}
