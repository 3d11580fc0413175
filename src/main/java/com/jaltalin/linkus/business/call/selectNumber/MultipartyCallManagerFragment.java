/*
 * Shows InCallManager's calls as the rows of MultipartyCallsAdapter and sends the row buttons to
 * InCallManager. After each action and on every CallInfo event, the page redraws from
 * InCallManager's list. refresh is where the page decides whether to stay: with fewer than two
 * calls it pops itself off the back stack. Network levels arrive as sticky IntPairHolder events
 * and are stored in the adapter. Loss rates arrive as a CallQualityResult after the quality button
 * and are shown in a dialog.
 */
package com.jaltalin.linkus.business.call.selectNumber;

import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.estech.emobile.R;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.holder.CallInfo;
import com.jaltalin.linkus.holder.CallQualityResult;
import com.jaltalin.linkus.holder.IntPairHolder;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.model.CallQualityModel;
import com.jaltalin.linkus.model.InCallModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the legs of a multiparty call: each can be muted or unmuted, or hung up, and the legs'
 * call quality can be shown. Back, or the call dropping to a single leg, returns to the in-call
 * screen.
 */
public class MultipartyCallManagerFragment extends BaseFragment {

    /**
     * Created in findView before EventBus registration, so the event handlers that use it always
     * find it set.
     */
    private MultipartyCallsAdapter adapter;

    public MultipartyCallManagerFragment() {
        super(R.layout.fragment_multi_party_call_manager);
    }

    @Override
    public void findView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MultipartyCallsAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((quickAdapter, child, position) -> {
            // The position indexes the adapter's own copy of the list, so the model is the row the
            // user tapped even if InCallManager's list has changed since.
            InCallModel model = adapter.getItem(position);
            if (child.getId() == R.id.ivMute) {
                // The model's current mute flag decides the direction, so the button toggles: a
                // muted leg is unmuted and any other leg is muted.
                if (model.isMute()) {
                    InCallManager.getInstance().unmuteMember(model);
                } else {
                    InCallManager.getInstance().muteModel(model);
                }
                refresh();
            } else if (child.getId() == R.id.ivRemove) {
                // If hanging up leaves a single call, the refresh that follows pops this page.
                InCallManager.getInstance().hangUpCallById(model.getCallId(), activity);
                refresh();
            } else if (child.getId() == R.id.ivQuailty) {
                // AppSdk's handler reports every leg's quality back as a CallQualityResult.
                Message msg = new Message();
                msg.what = 1007;
                AppSdk.handler.sendMessage(msg);
            }
        });
        view.findViewById(R.id.back_layout).setOnClickListener(v -> activity.getSupportFragmentManager().popBackStack());
        refresh();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void refresh() {
        // Fewer than two calls leaves nothing to manage here. For example, after one of two legs
        // is hung up the count is 1 and the page goes back to the in-call screen. isAdded guards
        // the pop when an event arrives after the page has left.
        if (InCallManager.getInstance().getCallCount() < 2) {
            if (isAdded()) {
                activity.getSupportFragmentManager().popBackStack();
            }
            return;
        }
        // The adapter gets a copy, so later changes to InCallManager's list don't change the rows
        // until the next refresh.
        adapter.setList(new ArrayList<>(InCallManager.getInstance().getInCallModels()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerCallStatus(CallInfo callInfo) {
        refresh();
    }

    /** The network level of one leg: first the call id, then the level. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handlerNetWorkLevel(IntPairHolder holder) {
        // Because the event is sticky, the last level posted before this page opened is applied at
        // registration. The whole list is redrawn because the pair names a call id, not a row.
        adapter.setQualityInfo(holder.getFirst(), holder.getSecond());
        adapter.notifyDataSetChanged();
    }

    /** Shows each leg's receive and send loss rates. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCallQuality(CallQualityResult result) {
        // Results for a single call are not for this page. A result arriving after the page has
        // left is dropped, because the dialog needs the activity.
        if (result.isSingle() || result.getQualityList() == null || !isAdded()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (CallQualityModel model : result.getQualityList()) {
            InCallModel call = InCallManager.getInstance().getModelById(model.getCallId());
            // A leg that InCallManager no longer knows is labelled by its call id instead of a
            // number.
            builder.append(call != null ? call.getCallNumber() : String.valueOf(model.getCallId()))
                    .append("  RX loss ").append(model.getRxLossRate())
                    .append("  TX loss ").append(model.getTxLossRate()).append('\n');
        }
        // trim drops the newline after the last leg.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.incall_quality)
                .setMessage(builder.toString().trim())
                .setPositiveButton(R.string.public_ok, null)
                .show();
    }
}
