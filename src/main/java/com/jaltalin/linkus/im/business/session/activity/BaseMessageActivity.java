/*
 * Base screen for a single chat, shared by the P2P and team chats. findView reads the session id,
 * lets the subclass build its toolbar, then reuses or adds the subclass's MessageFragment with
 * that id and session type. Activity results are always handed on to that fragment.
 */
package com.jaltalin.linkus.im.business.session.activity;

import android.content.Intent;

import com.estech.emobile.R;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.jaltalin.linkus.im.business.session.fragment.MessageFragment;
import com.jaltalin.linkus.libs.base.ToolBarActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Hosts the chat of one session, named by the "account" extra; activity results (a picked file, a
 * forward target) are passed on to the chat. Subclasses subscribe to extension changes.
 */
public abstract class BaseMessageActivity extends ToolBarActivity {
    /**
     * Each subclass's start method puts the session id under this key.
     */
    protected static final String EXTRA_ACCOUNT = "account";

    protected String sessionId;
    protected MessageFragment messageFragment;

    protected BaseMessageActivity(int layoutId) {
        super(layoutId, "");
    }

    protected abstract SessionTypeEnum getSessionType();

    protected abstract MessageFragment createFragment();

    /** Sets the toolbar title and button. */
    protected abstract void initToolbar();

    @Override
    public void findView() {
        // Read before initToolbar, since subclass titles are built from sessionId.
        sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        initToolbar();
        // After the activity is recreated, the restored fragment is found here and reused, so a
        // second one is never added.
        messageFragment = (MessageFragment) getSupportFragmentManager().findFragmentById(R.id.message_fragment_container);
        if (messageFragment == null) {
            messageFragment = createFragment();
            // Arguments go in before the commit, so the fragment's findView can read them.
            messageFragment.setArguments(MessageFragment.arguments(sessionId, getSessionType()));
            getSupportFragmentManager().beginTransaction().add(R.id.message_fragment_container, messageFragment).commit();
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The forward picker and the actions start their activities from this activity, so their
        // results arrive here and must reach the fragment.
        messageFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
