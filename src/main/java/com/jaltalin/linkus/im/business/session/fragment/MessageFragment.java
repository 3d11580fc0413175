/*
 * One chat fragment, fed by three sources that all write into the same items list: the initial
 * history query, the SDK's incoming-message observer, and messages added as they are sent. A clear
 * event for this account empties the list. findView needs the arguments made by arguments(),
 * builds the list and action row, registers both observers and only then loads history; onDestroy
 * removes the observers. Activity results come in through the host activity and are split between
 * the forward picker and the actions by request code. While resumed, the chat is marked as the
 * SDK's chatting account.
 */
package com.jaltalin.linkus.im.business.session.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.jaltalin.linkus.im.ImCache;
import com.jaltalin.linkus.im.NimPushContentProvider;
import com.jaltalin.linkus.im.api.NimUIKit;
import com.jaltalin.linkus.im.business.forward.ForwardImActivity;
import com.jaltalin.linkus.im.business.session.actions.BaseAction;
import com.jaltalin.linkus.im.business.session.helper.MessageListPanelHelper;
import com.jaltalin.linkus.im.business.uinfo.UserInfoHelper;
import com.jaltalin.linkus.im.common.util.sys.TimeUtil;
import com.jaltalin.linkus.im.session.SessionHelper;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.libs.util.ToastUtils;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.ExtensionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One chat: its last 100 messages, oldest at the top, a text box with a send button and a row of
 * extra actions (SessionHelper.getActions). Long-pressing a message forwards it to a chat picked in
 * ForwardImActivity. The host activity passes its activity results on to onActivityResult.
 */
public class MessageFragment extends BaseFragment {
    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_TYPE = "type";
    /**
     * Stays below 0x100, so it can never equal an action's code, which is always at least 0x100.
     */
    private static final int REQUEST_FORWARD = 1;
    /**
     * Passed as the query limit, so at most this many messages are loaded; later ones are added as
     * they arrive.
     */
    private static final int MESSAGE_COUNT = 100;

    /**
     * The adapter is built on this list; every change here is followed by a notify.
     */
    private final List<IMMessage> items = new ArrayList<>();
    /**
     * Both observers sit in fields so the same instances can be unregistered in onDestroy.
     */
    private final Observer<List<IMMessage>> incomingObserver = this::onIncomingMessages;
    private final MessageListPanelHelper.LocalMessageObserver clearObserver = this::onClearMessages;
    private String account;
    private SessionTypeEnum sessionType;
    private MessageAdapter adapter;
    private RecyclerView messageListView;
    private EditText messageEditText;
    private LinearLayout actionsLayout;
    /**
     * Set by forward when the picker opens and read by forwardTo when its result comes back.
     */
    private IMMessage forwarding;

    public MessageFragment() {
        super(R.layout.nim_message_fragment);
    }

    public static Bundle arguments(String account, SessionTypeEnum sessionType) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ACCOUNT, account);
        bundle.putSerializable(EXTRA_TYPE, sessionType);
        return bundle;
    }

    /** The other account, or the team id. */
    public String getAccount() {
        return account;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public void findView(View view) {
        // Both values come from arguments(); BaseMessageActivity sets them before adding the
        // fragment.
        account = getArguments().getString(EXTRA_ACCOUNT);
        sessionType = (SessionTypeEnum) getArguments().getSerializable(EXTRA_TYPE);

        messageListView = view.findViewById(R.id.messageListView);
        messageListView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MessageAdapter(items);
        messageListView.setAdapter(adapter);
        // Returning true consumes the long press.
        adapter.setOnItemLongClickListener((adapter1, view1, position) -> {
            forward(items.get(position));
            return true;
        });

        messageEditText = view.findViewById(R.id.editTextMessage);
        view.findViewById(R.id.buttonSendMessage).setOnClickListener(v -> sendText());
        actionsLayout = view.findViewById(R.id.actionsLayout);
        view.findViewById(R.id.buttonMoreFuntionInText).setOnClickListener(v ->
                actionsLayout.setVisibility(actionsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        initActions();

        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, true);
        MessageListPanelHelper.getInstance().registerObserver(clearObserver, true);
        loadMessages();
    }

    private void initActions() {
        List<BaseAction> actions = SessionHelper.getActions();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < actions.size(); i++) {
            BaseAction action = actions.get(i);
            // i becomes the action's index, which makeRequestCode puts into request codes and
            // onActivityResult decodes.
            action.setContainer(this, i);
            // Inflated with the parent for layout params but not attached, since addView attaches
            // it below.
            View item = inflater.inflate(R.layout.nim_actions_item_layout, actionsLayout, false);
            ((ImageView) item.findViewById(R.id.imageView)).setImageResource(action.getIconResId());
            ((TextView) item.findViewById(R.id.textView)).setText(action.getTitleId());
            item.setOnClickListener(v -> action.onClick());
            actionsLayout.addView(item);
        }
    }

    private void loadMessages() {
        NIMClient.getService(MsgService.class).queryMessageList(account, sessionType, 0, MESSAGE_COUNT)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                        if (code == ResponseCode.RES_SUCCESS && messages != null) {
                            // History replaces the whole list; on failure the list is left as it
                            // was.
                            items.clear();
                            items.addAll(messages);
                            adapter.notifyDataSetChanged();
                            scrollToBottom();
                        }
                    }
                });
    }

    private boolean isThisChat(IMMessage message) {
        // The observer receives messages of every session, so both the type and the id must match;
        // TextUtils.equals treats two nulls as equal.
        return message.getSessionType() == sessionType && TextUtils.equals(message.getSessionId(), account);
    }

    private void onIncomingMessages(List<IMMessage> messages) {
        for (IMMessage message : messages) {
            if (isThisChat(message)) {
                items.add(message);
            }
        }
        // One redraw and scroll per delivered batch, even when no message in it matched.
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    private void onClearMessages(String clearedAccount) {
        // Only the account is compared, not the session type.
        if (TextUtils.equals(clearedAccount, account)) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
    }

    private void scrollToBottom() {
        // On an empty list there is no last position to scroll to, so nothing happens.
        if (!items.isEmpty()) {
            messageListView.scrollToPosition(items.size() - 1);
        }
    }

    /** Redraws the messages, e.g. after names changed. */
    protected void refresh() {
        adapter.notifyDataSetChanged();
    }

    private void sendText() {
        String text = messageEditText.getText().toString();
        // Trimming only decides whether anything is typed; the text goes out untrimmed, and the
        // box is cleared only if sendMessage accepted it, so typed text stays while IM is stopped.
        if (!TextUtils.isEmpty(text.trim()) && sendMessage(MessageBuilder.createTextMessage(account, sessionType, text))) {
            messageEditText.setText("");
        }
    }

    /**
     * Sends message with the push payload; a message of this chat shows at once and goes again if
     * sending fails. False, sending nothing, while IM is stopped.
     */
    public boolean sendMessage(IMMessage message) {
        // While IM is stopped, a toast shows and neither the list nor the SDK is touched.
        if (ImCache.isImStop()) {
            ToastUtils.showTopToastResId(R.string.im_tip_chat_stop);
            return false;
        }
        NimPushContentProvider provider = NimUIKit.getCustomPushContentProvider();
        if (provider != null) {
            // The payload is set before sending, since the message is handed to the SDK below.
            message.setPushPayload(provider.getPushPayload(message));
        }
        // A forward to another chat goes through this method too but is not shown in this list.
        if (isThisChat(message)) {
            items.add(message);
            adapter.notifyDataSetChanged();
            scrollToBottom();
        }
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                if (code != ResponseCode.RES_SUCCESS) {
                    // A message that is no longer in the list, such as a forward to another chat,
                    // needs no redraw; the failure toast shows either way.
                    if (items.remove(message)) {
                        adapter.notifyDataSetChanged();
                    }
                    ToastUtils.showTopToastResId(R.string.public_failed);
                }
            }
        });
        // True only means the message was handed to the SDK; delivery is reported later in the
        // callback.
        return true;
    }

    private void forward(IMMessage message) {
        // Notification messages cannot be forwarded; a long press on one does nothing.
        if (!(message.getAttachment() instanceof NotificationAttachment)) {
            forwarding = message;
            // Started from the activity, so the result reaches
            // BaseMessageActivity.onActivityResult, which passes it back here.
            ForwardImActivity.startActivityForResult(getActivity(), REQUEST_FORWARD);
        }
    }

    /** The picked row holds a recent chat, an extension or a team. */
    private void forwardTo(SortModel target) {
        // A null target or an object of any other type leaves message null, and nothing is sent.
        Object object = target == null ? null : target.getObject();
        IMMessage message = null;
        if (object instanceof RecentContact) {
            RecentContact recent = (RecentContact) object;
            message = MessageBuilder.createForwardMessage(forwarding, recent.getContactId(), recent.getSessionType());
        } else if (object instanceof ExtensionModel) {
            // An extension is reached through its IM id in a P2P chat.
            message = MessageBuilder.createForwardMessage(forwarding, ((ExtensionModel) object).getImId(), SessionTypeEnum.P2P);
        } else if (object instanceof Team) {
            message = MessageBuilder.createForwardMessage(forwarding, ((Team) object).getId(), SessionTypeEnum.Team);
        }
        if (message != null) {
            sendMessage(message);
        }
    }

    /** Results of the forward picker and of the actions (their index sits above the low 8 bits). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped for the picker and the actions alike.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_FORWARD) {
            forwardTo((SortModel) data.getSerializableExtra("data"));
            return;
        }
        // Example: 0x103 >> 8 gives 1, so index 0, and 0x103 & 0xff hands code 3 to the first
        // action. Codes below 0x100 give -1 and are ignored; this relies on getActions keeping the
        // order initActions used for the indexes.
        int index = (requestCode >> 8) - 1;
        List<BaseAction> actions = SessionHelper.getActions();
        if (index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Messages of the open chat arrive read and raise no notification.
        NIMClient.getService(MsgService.class).setChattingAccount(account, sessionType);
    }

    @Override
    public void onPause() {
        super.onPause();
        // While the chat is hidden, no account is marked as chatting, so this chat's messages are
        // again counted unread and notified like any other.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same instances registered in findView are removed with false.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, false);
        MessageListPanelHelper.getInstance().registerObserver(clearObserver, false);
    }

    /**
     * Messages of others on the left, with the sender's name in a team chat, own ones on the right,
     * team notifications centred.
     */
    private static class MessageAdapter extends BaseQuickAdapter<IMMessage, BaseViewHolder> {

        MessageAdapter(List<IMMessage> data) {
            super(R.layout.nim_message_item, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, IMMessage message) {
            boolean notice = message.getAttachment() instanceof NotificationAttachment;
            // A message counts as our own when its sender is the logged-in account.
            boolean out = TextUtils.equals(message.getFromAccount(), ImCache.getAccount());
            LinearLayout container = holder.getView(R.id.message_item_container);
            // Example: a team notification is centred even when we sent it; otherwise our messages
            // go right and others' left.
            container.setGravity(notice ? Gravity.CENTER_HORIZONTAL : out ? Gravity.END : Gravity.START);
            holder.setText(R.id.message_item_nickname, UserInfoHelper.getUserDisplayName(message.getFromAccount()));
            // The name shows only for others' ordinary messages in a team chat; in a P2P chat it
            // is always hidden.
            holder.setGone(R.id.message_item_nickname, notice || out || message.getSessionType() != SessionTypeEnum.Team);
            holder.setText(R.id.message_item_content, SessionHelper.getContentText(message.getFromAccount(),
                    message.getMsgType(), message.getContent(), message.getAttachment()));
            holder.setText(R.id.message_item_time, TimeUtil.getTimeShowString(message.getTime()));
        }
    }
}
