package com.jaltalin.linkus.business.call;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.call.ring.RingFragment;
import com.jaltalin.linkus.business.conference.ConferenceInCallFragment;
import com.jaltalin.linkus.extension.ConferenceManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.utils.remoteControlUtil.RemoteControlManager;
import com.jaltalin.linkus.model.ConferenceModel;
import com.jaltalin.linkus.model.InCallModel;

/**
 * The call screen. It hosts the call fragments in R.id.call_container: the conference screen for
 * extra "conference" (a conference started or returned to), the in-call screen placing the call
 * of extra "data" (an InCallModel), and otherwise, for the calls already listed in InCallManager,
 * the ring screen while the first call rings in, the conference screen for a conference call, or
 * the in-call screen.
 */
public class CallContainerActivity extends ToolBarActivity {

    public CallContainerActivity() {
        super(R.layout.activity_call_container, false, true);
    }

    @Override
    public void findView() {
        showCallFragment(getIntent());
        // The headset button: the first press answers the ringing call, the next hangs up.
        RemoteControlManager.getInstance().setListener(new RemoteControlManager.RemoteControlListener() {
            @Override
            public void onPlay() {
                Fragment shown = getSupportFragmentManager().findFragmentById(R.id.call_container);
                if (shown instanceof RingFragment) {
                    ((RingFragment) shown).answer();
                }
            }

            @Override
            public void onPause() {
                InCallManager.getInstance().hangUpAll(CallContainerActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RemoteControlManager.getInstance().setListener(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showCallFragment(intent);
    }

    private void showCallFragment(Intent intent) {
        InCallModel callOut = (InCallModel) intent.getSerializableExtra("data");
        ConferenceModel conference = (ConferenceModel) intent.getSerializableExtra("conference");
        Bundle arguments = new Bundle();
        Fragment fragment;
        if (conference != null) {
            ConferenceManager.getInstance().setCurrentConference(conference);
            fragment = new ConferenceInCallFragment();
        } else if (callOut != null) {
            // The placed call joins the call list here; its call id stays -1 until the SDK reports
            // the call. The extra is removed so a re-created screen does not place it again.
            InCallManager.getInstance().getInCallModels().add(callOut);
            intent.removeExtra("data");
            arguments.putBoolean("callOut", true);
            fragment = new InCallFragment();
        } else if (InCallManager.getInstance().hasCalls()) {
            InCallModel first = InCallManager.getInstance().getInCallModels().getFirst();
            if (!first.isCallOut() && !first.isAnswer() && !first.isAccept()) {
                fragment = new RingFragment();
            } else if (!TextUtils.isEmpty(first.getConfId())) {
                fragment = new ConferenceInCallFragment();
            } else {
                fragment = new InCallFragment();
            }
        } else {
            finish();
            return;
        }
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.call_container, fragment)
                .commitAllowingStateLoss();
    }
}
