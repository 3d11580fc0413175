package com.jaltalin.linkus.im.business.session.fragment;

import android.view.View;

import com.jaltalin.linkus.holder.StatusHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A team chat. Senders' names come from the extensions, so the messages are redrawn when those
 * change.
 */
public class TeamMessageFragment extends MessageFragment {

    @Override
    public void findView(View view) {
        super.findView(view);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** Status 4 (an extension's presence) changes no name. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleExtensionChange(StatusHolder holder) {
        if (holder.getStatus() != 4) {
            refresh();
        }
    }
}
