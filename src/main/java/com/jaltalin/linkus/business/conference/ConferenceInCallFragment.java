/*
 * Draws the current conference from ConferenceManager and the own call from InCallManager.
 * Everything is redrawn from these two sources on each conference status event, each audio route
 * event and after each own-call action. runAction sends member actions to SdkApi on a background
 * task. A success changes the member grid only through a later ConferenceStatusEvent, except for
 * END, which is handled locally. Admin rights are worked out again on each check, but the admin
 * row's visibility is set once in findView. Members picked with the add tile come back as an
 * ActivityResultData and each becomes one invite.
 */
package com.jaltalin.linkus.business.conference;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.estech.emobile.R;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.extension.ApiManager;
import com.jaltalin.linkus.extension.ConferenceManager;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.holder.ActivityResultData;
import com.jaltalin.linkus.holder.AudioRouteEvent;
import com.jaltalin.linkus.holder.ConferenceStatusEvent;
import com.jaltalin.linkus.holder.ConnectionChangeEvent;
import com.jaltalin.linkus.jni.SdkApi;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.ToastUtils;
import com.jaltalin.linkus.model.ConferenceMemberModel;
import com.jaltalin.linkus.model.ConferenceModel;
import com.jaltalin.linkus.model.InCallModel;
import com.jaltalin.linkus.model.ResultModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kale.adapter.CommonAdapter;
import kale.adapter.item.AdapterItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The conference screen: the current conference's members with their status, own mute, speaker
 * and hang up. The admin can also invite members (the add tile), mute, unmute, call again or kick
 * a member (tap on it), mute all and end the conference. The member actions go to the PBX through
 * SdkApi; member status comes back as ConferenceStatusEvent.
 */
public class ConferenceInCallFragment extends BaseFragment implements ConferenceMemberHolder.OnMemberClickListener {

    /**
     * Set by each refresh. runAction and onAddClick use this copy, so before a refresh finds a
     * conference, runAction sends nothing and onAddClick passes null.
     */
    private ConferenceModel conference;
    private CommonAdapter<ConferenceMemberModel> adapter;
    /**
     * The grid's backing list. The adapter holds this same list, so refresh clears and refills it
     * in place and then notifies the adapter, instead of replacing the list.
     */
    private final List<ConferenceMemberModel> members = new ArrayList<>();
    private TextView nameText;
    private Button muteButton;
    private Button speakerButton;

    public ConferenceInCallFragment() {
        super(R.layout.fragment_conference_incall);
    }

    @Override
    public void findView(View view) {
        nameText = view.findViewById(R.id.conference_name_tv);
        muteButton = view.findViewById(R.id.conference_mute_btn);
        speakerButton = view.findViewById(R.id.conference_speaker_btn);
        GridView gridView = view.findViewById(R.id.conference_member_gv);
        // One item type; each cell is a ConferenceMemberHolder that reports member and add-tile
        // taps back to this fragment.
        adapter = new CommonAdapter<ConferenceMemberModel>(members, 1) {
            @Override
            @NonNull
            public AdapterItem createItem(Object type) {
                return new ConferenceMemberHolder(ConferenceInCallFragment.this);
            }
        };
        gridView.setAdapter(adapter);
        muteButton.setOnClickListener(v -> toggleMute());
        speakerButton.setOnClickListener(v -> toggleSpeaker());
        view.findViewById(R.id.conference_hangup_btn).setOnClickListener(v -> hangUp());
        view.findViewById(R.id.conference_mute_all_btn).setOnClickListener(v -> muteAll());
        view.findViewById(R.id.conference_end_btn).setOnClickListener(v -> confirmEnd());
        // The admin controls are shown or hidden once here. A later change of admin does not
        // update them until findView runs again.
        view.findViewById(R.id.conference_admin_layout).setVisibility(isAdmin() ? View.VISIBLE : View.GONE);
        // refresh runs first with the stored data, so the grid is filled before the PBX's status
        // arrives.
        refresh();
        // Reads the members' status from the PBX; the answers arrive as ConferenceStatusEvent.
        ConferenceManager.getInstance().refreshAllConferences();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private boolean isAdmin() {
        ConferenceModel current = ConferenceManager.getInstance().getCurrentConference();
        // The user is admin when the current conference's admin equals the cached user name. With
        // no current conference, nobody is admin.
        return current != null && Objects.equals(current.getAdmin(), ExtensionCache.getCachedUserName());
    }

    /** The own leg of the conference: the first call. */
    private InCallModel getOwnCall() {
        return InCallManager.getInstance().hasCalls() ? InCallManager.getInstance().getInCallModels().getFirst() : null;
    }

    private void refresh() {
        conference = ConferenceManager.getInstance().getCurrentConference();
        members.clear();
        if (conference != null) {
            nameText.setText(conference.getName());
            // Only NORMAL members are shown, plus the ADD tile when the user is admin; members
            // with any other tag are skipped.
            for (ConferenceMemberModel member : conference.getMemberList()) {
                // The add tile is offered to the admin only.
                if (member.getTag() == ConferenceMemberModel.MemberTag.NORMAL
                        || (member.getTag() == ConferenceMemberModel.MemberTag.ADD && isAdmin())) {
                    members.add(member);
                }
            }
        }
        adapter.notifyDataSetChanged();
        InCallModel own = getOwnCall();
        // Mute and speaker state are read back from InCallManager each time instead of being
        // flipped locally, so the buttons match after any change from any source.
        muteButton.setSelected(own != null && own.isMute());
        muteButton.setText(own != null && own.isMute() ? R.string.incall_unmute : R.string.incall_mute);
        speakerButton.setSelected(InCallManager.getInstance().isSpeakerRoute());
    }

    private void toggleMute() {
        InCallModel own = getOwnCall();
        if (own == null) {
            return;
        }
        // The own call's current mute flag decides the direction, and the redraw reads the new
        // flag back.
        if (own.isMute()) {
            InCallManager.getInstance().unmuteModel(own);
        } else {
            InCallManager.getInstance().muteModel2(own);
        }
        refresh();
    }

    private void toggleSpeaker() {
        InCallModel own = getOwnCall();
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // With no own call or no audio service, the route is left as it is.
        if (own == null || audioManager == null) {
            return;
        }
        InCallManager.getInstance().switchAudioRoute(audioManager, activity, own.getCallNumber());
        refresh();
    }

    /** Leaves the conference; it goes on for the others. */
    private void hangUp() {
        InCallModel own = getOwnCall();
        if (own == null) {
            InCallManager.getInstance().finishAllCalls(activity);
        } else if (own.getCallId() != -1) {
            InCallManager.getInstance().hangUpCallById(own.getCallId(), activity);
        } else {
            InCallManager.getInstance().endFirstCall(activity, false);
        }
    }

    private void confirmEnd() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.conference_end_tip)
                .setPositiveButton(R.string.public_ok, (dialog, which) -> runAction(Action.END, null))
                .setNegativeButton(R.string.public_cancel, null)
                .show();
    }

    private void muteAll() {
        runAction(Action.MUTE_ALL, null);
    }

    @Override
    public void onMemberClick(ConferenceMemberModel member) {
        // The menu opens only for the admin, and never on the admin's own entry, which is matched
        // by original number.
        if (!isAdmin() || Objects.equals(member.getOriginalNumber(), ExtensionCache.getCachedUserName())) {
            return;
        }
        // The order matters to the click handler below: 0 is the mute toggle for the member's
        // current state, 1 is reinvite and 2 is kick.
        String[] items = {getString(member.isMute() ? R.string.incall_unmute : R.string.incall_mute),
                getString(R.string.conference_reinvite), getString(R.string.conference_kick)};
        new AlertDialog.Builder(activity)
                .setTitle(member.getName())
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        // The mute direction is read again when the item is clicked, not when the
                        // dialog was built.
                        runAction(member.isMute() ? Action.UNMUTE : Action.MUTE, member.getNumber());
                    } else if (which == 1) {
                        runAction(Action.REINVITE, member.getNumber());
                    } else {
                        runAction(Action.KICK, member.getNumber());
                    }
                })
                .show();
    }

    @Override
    public void onAddClick() {
        ConferenceContactNewFragment contactNewFragment = new ConferenceContactNewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", conference);
        contactNewFragment.setArguments(bundle);
        // A fragment replaced onto the back stack does not reach onDestroy, so this screen stays
        // registered with EventBus and onAgentEvent receives the picker's result. The picker's
        // popBackStack then returns here.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.call_container, contactNewFragment)
                .addToBackStack(null)
                .commit();
    }

    private enum Action {INVITE, REINVITE, KICK, MUTE, UNMUTE, MUTE_ALL, END}

    /** Sends one conference action to the PBX off the main thread; a failure shows a toast. */
    private void runAction(Action action, String number) {
        // Before a refresh has found a conference, nothing is sent.
        if (conference == null) {
            return;
        }
        // The id and user are read on the main thread before the task starts, so the background
        // work does not read the fragment's fields.
        String conferenceId = conference.getConferenceId();
        String user = ExtensionCache.getCachedUserName();
        new AsyncTaskCompat<Void, Void, ResultModel>() {
            @Override
            protected ResultModel doInBackground(Void... voids) {
                SdkApi api = ApiManager.getInstance().getApi();
                // MUTE_ALL and END act on the whole room, so they pass the user name instead of a
                // member number; END is the default case.
                switch (action) {
                    case INVITE:
                        return api.inviteConferenceMemberBlock(conferenceId, number);
                    case REINVITE:
                        return api.reinviteConferenceMemberBlock(conferenceId, number);
                    case KICK:
                        return api.kickConferenceMemberBlock(conferenceId, number);
                    case MUTE:
                        return api.muteConferenceMemberBlock(conferenceId, number, true);
                    case UNMUTE:
                        return api.muteConferenceMemberBlock(conferenceId, number, false);
                    case MUTE_ALL:
                        return api.muteAllConferenceMemberBlock(conferenceId, user, true);
                    default:
                        return api.endConferenceBlock(conferenceId, user);
                }
            }

            @Override
            protected void onPostExecute(ResultModel result) {
                // A null result or a non-zero code is a failure. Code -1000 shows the no-network
                // tip and any other code the general failure toast.
                if (result == null || result.getCode() != 0) {
                    ToastUtils.showTopToastResId(result != null && result.getCode() == -1000
                            ? R.string.nonetworktip_error : R.string.public_failed);
                } else if (action == Action.END) {
                    ConferenceManager.getInstance().setCurrentConference(null);
                    InCallManager.getInstance().hangUpAll(activity);
                }
            }
        }.executeParallel();
    }

    //*********************************************  events  *********************************************//

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleConnectionChange(ConnectionChangeEvent event) {
        // The sticky connection event is only removed here, so it doesn't linger.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleConferenceStatus(ConferenceStatusEvent event) {
        refresh();
    }

    /** The members picked with the add tile are invited one by one. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgentEvent(ActivityResultData data) {
        // Results with another request code, a cancel or no data are ignored.
        // ConferenceDetailActivity subscribes to the same event type, and each filters by request
        // code.
        if (data.getRequestCode() != ConferenceContactNewFragment.REQUEST_MEMBERS
                || data.getResultCode() != Activity.RESULT_OK || data.getData() == null) {
            return;
        }
        // ConferenceContactNewFragment put an ArrayList of ConferenceMemberModel under "data",
        // which is what this cast expects.
        List<ConferenceMemberModel> picked = (List<ConferenceMemberModel>) data.getData().getSerializableExtra("data");
        if (picked != null) {
            for (ConferenceMemberModel member : picked) {
                // Each pick is a separate task and request, so a failure shows a toast for that
                // pick but does not stop the others.
                runAction(Action.INVITE, member.getNumber());
            }
        }
    }

    /** CallKit's disconnect request ends the own leg. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleCallKitAction(String action) {
        // As on the ring screen, the sticky string is removed before acting so it is not replayed
        // on a later registration.
        if ("ON_DISCONNECT_OR_ON_ABORT".equals(action)) {
            EventBus.getDefault().removeStickyEvent(action);
            hangUp();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerAudioRoute(AudioRouteEvent event) {
        // Keeps the speaker button in step with route changes made outside this screen.
        refresh();
    }
}
