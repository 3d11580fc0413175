/*
 * Shows the information screen for a one-to-one chat: the peer's avatar and name, a link to the
 * peer's detail page, group creation, message search, history clearing and a mute switch. findView
 * sets the peer account, and every handler and the switch read it. onResume keeps the switch in
 * step with the SDK's notify setting, and a checked box means notifications are off. When a child
 * screen such as the contact selector finishes with RESULT_OK, this screen also returns RESULT_OK
 * and closes.
 */
package com.jaltalin.linkus.im.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.estech.emobile.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.jaltalin.linkus.business.main.contact.ExtensionDetailFragment;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.im.ImCache;
import com.jaltalin.linkus.im.api.NimUIKit;
import com.jaltalin.linkus.im.business.contact.ImContactsActivity;
import com.jaltalin.linkus.im.business.session.helper.MessageListPanelHelper;
import com.jaltalin.linkus.im.business.team.helper.TeamHelper;
import com.jaltalin.linkus.im.business.uinfo.UserInfoHelper;
import com.jaltalin.linkus.im.common.ui.imageview.HeadImageView;
import com.jaltalin.linkus.im.common.util.sys.NetworkUtil;
import com.jaltalin.linkus.im.session.search.SearchMessageActivity;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.util.DialogUtil;
import com.jaltalin.linkus.libs.util.ToastUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.ExtensionModel;

import java.util.ArrayList;
import java.util.Objects;

/**
 * 聊天信息页面
 */

public class MessageInfoActivity extends ToolBarActivity {

    // constant
    private static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";

    // data
    private String account; // 聊天对象帐号

    // view
    private CheckBox msgCb;

    // other
    private RecentContact recentContact;

    /**
     * Looks up the peer's extension model by account and opens its detail page, passing whether
     * that model counts as external.
     */
    View.OnClickListener headImgClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ExtensionModel model = ImCache.getExtensionModelByP2P(account);

            boolean isExternal = ImCache.isExternal(model);

            ExtensionDetailFragment.start(activity, model, isExternal);
        }
    };

    /**
     * 创建群聊监听器
     */
    View.OnClickListener createGroupChatListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            createTeamMsg();
        }
    };

    /**
     * 消息提醒开关监听器
     */
    private CompoundButton.OnCheckedChangeListener onMsgChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, final boolean checkState) {
            // The box is the inverse of the notify flag: checking it (checkState true) sends on =
            // false, which turns notifications off for this account.
            final boolean on = !checkState;
            if (ImCache.isImStop()) {
                ToastUtils.showTopToastResId(R.string.im_tip_chat_stop);
                msgCb.setChecked(!checkState);
                return;
            }
            if (!NetworkUtil.isNetAvailable(MessageInfoActivity.this)) {
                MessageInfoActivity.this.showToast(R.string.nonetworktip_error);
                msgCb.setChecked(!checkState);
                return;
            }

            // The SDK reports the outcome asynchronously; on a failure or an exception the box
            // goes back to its state before the tap, without running this listener again.
            RequestCallback<Void> callback = new RequestCallback<Void>() {

                @Override
                public void onSuccess(Void param) {
                }

                @Override
                public void onFailed(int code) {
                    // Code 408 shows the same no-network toast as the offline check above; any
                    // other code shows a generic failure text.
                    if (code == 408) {
                        MessageInfoActivity.this.showToast(R.string.nonetworktip_error);
                    } else {
                        MessageInfoActivity.this.showToast("on failed:" + "onMsgChangedListener");
                    }
                    setMsgCbSilently(!checkState);
                }

                // An exception shows no toast and reverts the checkbox.
                @Override
                public void onException(Throwable exception) {
                    setMsgCbSilently(!checkState);
                }
            };

            NIMClient.getService(FriendService.class)
                    .setMessageNotify(account, on)
                    .setCallback(callback);
        }
    };

    /**
     * 聊天内容查找监听器
     */
    View.OnClickListener searchMsgListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The search covers only this one-to-one session, given by the peer account and
            // SessionTypeEnum.P2P.
            SearchMessageActivity.start(activity, account, SessionTypeEnum.P2P);
        }
    };

    /**
     * 清空聊天记录监听器
     */
    View.OnClickListener deleteMsgListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ImCache.isImStop()) {
                ToastUtils.showTopToastResId(R.string.im_tip_chat_stop);
                return;
            }

            // After confirmation, the SDK clears the local history for this peer, and
            // MessageListPanelHelper is told, with the account, that its messages were cleared.
            DialogUtil.showDialog(activity, 0, R.string.im_tip_history_clear, R.string.public_ok, R.string.call_cancel, (dialog, which) -> {
                NIMClient.getService(MsgService.class).clearChattingHistory(account, SessionTypeEnum.P2P);
                MessageListPanelHelper.getInstance().notifyClearMessages(account);
            }, null, true);
        }
    };

    // 静态方法
    public static void startActivity(Context context, String account) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context; a screen launched
        // this way returns no result to a caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, MessageInfoActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts here, including both contact selector launches (100 and 101). On
        // success this screen passes RESULT_OK back to its own caller and closes.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the notify setting again each time the screen comes to the front, so a change made
        // elsewhere shows up.
        updateSwitchBtn();
    }

    // 设置布局与标题
    public MessageInfoActivity() {
        super(R.layout.message_info_activity,R.string.im_chat_information);
    }

    @Override
    public void findView() {

        // A serialized RecentContact, when present, takes priority and its contact id becomes the
        // account; EXTRA_ACCOUNT is read only when it is absent.
        recentContact = (RecentContact) getIntent().getSerializableExtra("recentContact");

        if (recentContact != null) {
            account = recentContact.getContactId();
        } else {
            account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        }
        // Views are bound only after account is set, because the avatar, the name and the
        // self-chat check all read it.
        setListener();
    }

    public void setListener() {
        // 头像
        HeadImageView headImageView = findViewById(R.id.imageViewHeader);
        TextView displayNameTextView = findViewById(R.id.textViewName);
        headImageView.loadBuddyAvatar(account);
        displayNameTextView.setText(UserInfoHelper.getUserDisplayName(account));
        findViewById(R.id.ll_im_contact_info).setOnClickListener(headImgClick);

        // 创建群聊
        findViewById(R.id.ll_im_add_member).setOnClickListener(createGroupChatListener);

        // 消息提醒
        TextView textView = findViewById(R.id.msg_toggle_layout).findViewById(R.id.user_profile_title);
        textView.setText(R.string.im_mute_notification);

        // 清空聊天记录
        textView = findViewById(R.id.delete_msg_layout).findViewById(R.id.msg_tv);
        textView.setText(R.string.im_history_clear);
        msgCb = findViewById(R.id.msg_toggle_layout).findViewById(R.id.user_profile_toggle);

        // account must be non-null here, since equals is called on it; in a chat with oneself the
        // mute switch row is hidden.
        if (account.equals(ImCache.getAccount())) {
            // 与自己聊天时不显示消息提醒开关
            findViewById(R.id.msg_toggle_layout).setVisibility(View.GONE);
        }

        msgCb.setOnCheckedChangeListener(onMsgChangedListener);
        // 查找聊天记录
        findViewById(R.id.query_msg_layout).setOnClickListener(searchMsgListener);

        findViewById(R.id.delete_msg_layout).setOnClickListener(deleteMsgListener);
    }

    public static void startActivity(Activity activity, String account, RecentContact recentContact) {
        Intent intent = new Intent();
        intent.setClass(activity, MessageInfoActivity.class);
        if (recentContact != null) {
            intent.putExtra("recentContact", recentContact);
        }
        intent.putExtra(EXTRA_ACCOUNT, account);
        // Started for a result with request code 123, so the caller receives the RESULT_OK that
        // this screen sets when a child screen succeeds.
        activity.startActivityForResult(intent, 123);
    }

    /**
     * 根据系统设置，更新消息提醒开关
     */
    private void updateSwitchBtn() {
        boolean on = NIMClient.getService(FriendService.class).isNeedMessageNotify(account);
        // Checked means muted, so the box gets the inverse of isNeedMessageNotify.
        msgCb.setChecked(!on);
    }

    private void setMsgCbSilently(boolean checked) {
        // Detaching the listener first stops this revert from firing onMsgChangedListener, which
        // would otherwise send another setMessageNotify request.
        msgCb.setOnCheckedChangeListener(null);
        msgCb.setChecked(checked);
        msgCb.setOnCheckedChangeListener(onMsgChangedListener);
    }

    /**
     * 给会话添加标签
     * @param recent
     * @param tag
     */
    private void addTag(RecentContact recent, long tag) {
        // Tags are bit flags: with current tags 0b0101, adding 0b0100 leaves 0b0101 and adding
        // 0b0010 gives 0b0111.
        long tags = recent.getTag() | tag;
        recent.setTag(tags);
    }

    /**
     * 取消会话列表的标签
     * @param recent
     * @param tag
     */
    private void removeTag(RecentContact recent, long tag) {
        // Clears only the bits in tag: 0b0111 with tag 0b0010 becomes 0b0101.
        long tags = recent.getTag() & ~tag;
        recent.setTag(tags);
    }

    private boolean isTagSet(RecentContact recent, long tag) {
        // True only when every bit of tag is set: for tags 0b0101, tag 0b0100 gives true but
        // 0b0110 gives false.
        return (recent.getTag() & tag) == tag;
    }

    /**
     * 创建群聊
     */
    private void createTeamMsg() {
        // Group creation is blocked while IM is stopped.
        if (ImCache.isImStop()) {
            ToastUtils.showTopToastResId(R.string.im_tip_chat_stop);
            return;
        }
        ExtensionModel extensionModel = ImCache.getExtensionModelByImId(account);
        // Under a P-series login the peer needs an extension model with a non-empty extension
        // group; without one a permission toast is shown.
        if (LoginManager.isPSeriesLogin() && (extensionModel == null || TextUtils.isEmpty(extensionModel.getExtGroup()))) {
            ToastUtils.showTopToastResId(R.string.im_tip_chatgroup_permission);
            return;
        }

        Logger.debug("====>?" + ImCache.getAccount() + "," + " account ==>" + account);

        // In a normal chat this list ends up holding the current user and then the peer, and both
        // are passed to the selector as preselected members with request code 100.
        ArrayList<String> contacts = new ArrayList<>();


        // In a chat with oneself the selector opens with no preselected members and request code
        // 101.
        if (Objects.equals(ImCache.getAccount(), account)) {
            // 与自己聊天
            contacts.add(account);

            ImContactsActivity.Option createOption = TeamHelper.getCreateContactSelectOption_(null, 200);
            NimUIKit.startContactSelector_(activity, createOption, 101);

            return;
        }
        // 添加自己
        contacts.add(ImCache.getAccount());
        // 添加群成员
        contacts.add(account);

        // 通讯录
        NimUIKit.startContactSelector_(this,
                TeamHelper.getCreateContactSelectOption_(contacts, 200),
                100);
    }
}
