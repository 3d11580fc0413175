/*
 * Keeps the room's members in a local list and shows them as "name  number" rows. The list is
 * seeded from the intent's conference (NORMAL members that have a number), with the user added at
 * the head if missing. Picks made in ConferenceContactNewFragment, hosted by
 * InfoContainerActivity, come back over EventBus as an ActivityResultData and are merged by
 * number. Start sends every number except the user's to AppSdk2 on a background task. On success
 * the model is completed, then either saved or only set as current, and handed to
 * ConferenceManager to open the conference before this activity finishes.
 */
package com.jaltalin.linkus.business.conference.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.InfoContainerActivity;
import com.jaltalin.linkus.business.conference.ConferenceContactNewFragment;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.extension.ConferenceManager;
import com.jaltalin.linkus.holder.ActivityResultData;
import com.jaltalin.linkus.holder.StatusHolder;
import com.jaltalin.linkus.jni.AppSdk2;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.ToastUtils;
import com.jaltalin.linkus.model.ConferenceMemberModel;
import com.jaltalin.linkus.model.ConferenceModel;
import com.jaltalin.linkus.model.ResultModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Creates, edits and starts a conference room (extra "conference": a saved room; none: a new
 * one). The room has a name and members, the user first; members are added through
 * ConferenceContactNewFragment and removed with a tap. Start asks the PBX to start the
 * conference, saves the room and opens the conference on the call screen.
 */
public class ConferenceDetailActivity extends ToolBarActivity {

    /**
     * Either the room from the intent or a new one named with the default string. Its member list
     * is overwritten from members only in addMembers and onConferenceStarted, not on each edit.
     */
    private ConferenceModel conference;
    /**
     * The editable member list; every add, remove and label change goes through it.
     */
    private final List<ConferenceMemberModel> members = new ArrayList<>();
    private EditText nameEdit;
    private ArrayAdapter<String> adapter;

    public ConferenceDetailActivity() {
        super(R.layout.activity_conference_new, R.string.conference_detail);
    }

    public static void start(AppCompatActivity activity) {
        activity.startActivity(new Intent(activity, ConferenceDetailActivity.class));
    }

    @Override
    public void findView() {
        conference = (ConferenceModel) getIntent().getSerializableExtra("conference");
        if (conference == null) {
            conference = new ConferenceModel();
            conference.setName(getString(R.string.conference_conference));
        }
        String user = ExtensionCache.getCachedUserName();
        for (ConferenceMemberModel member : conference.getMemberList()) {
            // ADD tiles and entries without a number from a stored room are dropped.
            if (member.getTag() == ConferenceMemberModel.MemberTag.NORMAL && !TextUtils.isEmpty(member.getNumber())) {
                members.add(member);
            }
        }
        // The user is added at the head only if no member already has the user's number, so a room
        // saved with 1001 in it does not get a second 1001.
        if (!TextUtils.isEmpty(user) && indexOf(user) == -1) {
            members.add(0, new ConferenceMemberModel(user, user));
        }

        nameEdit = findViewById(R.id.conference_name_et);
        nameEdit.setText(conference.getName());
        ListView listView = findViewById(R.id.conference_member_lv);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> confirmRemove(position));
        findViewById(R.id.conference_add_member_btn).setOnClickListener(v -> addMembers());
        findViewById(R.id.conference_start_btn).setOnClickListener(v -> startConference());
        refreshList();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private int indexOf(String number) {
        for (int i = 0; i < members.size(); i++) {
            // Members are matched here by getNumber, while isSelf matches by getOriginalNumber.
            if (Objects.equals(members.get(i).getNumber(), number)) {
                return i;
            }
        }
        return -1;
    }

    private boolean isSelf(ConferenceMemberModel member) {
        return Objects.equals(member.getOriginalNumber(), ExtensionCache.getCachedUserName());
    }

    private void refreshList() {
        List<String> labels = new ArrayList<>();
        for (ConferenceMemberModel member : members) {
            labels.add(member.getName() + "  " + member.getNumber());
        }
        adapter.clear();
        adapter.addAll(labels);
    }

    private void confirmRemove(int position) {
        ConferenceMemberModel member = members.get(position);
        // The user's own row cannot be removed; tapping it does nothing.
        if (isSelf(member)) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(member.getName())
                .setPositiveButton(R.string.public_delete, (dialog, which) -> {
                    // Removal is by object, not by position, so the right member goes even if the
                    // list changed while the dialog was open.
                    members.remove(member);
                    refreshList();
                })
                .setNegativeButton(R.string.public_cancel, null)
                .show();
    }

    /** Opens the member picker with the current members, which it counts against the limit of 9. */
    private void addMembers() {
        // The current members, including unsaved changes, are copied onto the conference so the
        // picker starts from them.
        conference.setMemberList(new ArrayList<>(members));
        Bundle data = new Bundle();
        data.putSerializable("data", conference);
        Intent intent = new Intent(this, InfoContainerActivity.class);
        intent.putExtra("type", 12);
        intent.putExtra("data", data);
        // This activity stays alive and registered under the picker, so onAgentEvent receives the
        // picker's result.
        startActivity(intent);
    }

    private void startConference() {
        List<String> numbers = new ArrayList<>();
        for (ConferenceMemberModel member : members) {
            // The user is left out of the numbers sent. If only the user remains, the list is
            // empty and the tip is shown instead of starting.
            if (!isSelf(member)) {
                numbers.add(member.getNumber());
            }
        }
        if (numbers.isEmpty()) {
            ToastUtils.showTopToastResId(R.string.conference_tip_select);
            return;
        }
        // A blank or whitespace-only name falls back to the default conference name.
        String name = TextUtils.isEmpty(nameEdit.getText().toString().trim())
                ? getString(R.string.conference_conference) : nameEdit.getText().toString().trim();
        Activity activity = this;
        new AsyncTaskCompat<Void, Void, ResultModel>() {
            @Override
            protected ResultModel doInBackground(Void... voids) {
                return AppSdk2.newStartConference(activity, name, numbers.toArray(new String[0]));
            }

            @Override
            protected void onPostExecute(ResultModel result) {
                // Same rule as on the conference screen: -1000 shows the no-network tip and any
                // other failure the general toast; the room is not changed.
                if (result == null || result.getCode() != 0) {
                    ToastUtils.showTopToastResId(result != null && result.getCode() == -1000
                            ? R.string.nonetworktip_error : R.string.public_failed);
                    return;
                }
                onConferenceStarted(name, result);
            }
        }.executeParallel();
    }

    /** The started room is saved under the id the PBX returned, with the user as admin. */
    private void onConferenceStarted(String name, ResultModel result) {
        conference.setName(name);
        conference.setAdmin(ExtensionCache.getCachedUserName());
        conference.setMemberList(new ArrayList<>(members));
        // Only a non-empty String id from the PBX gets the room saved. Otherwise it is set as
        // current without saving.
        if (result.getObject() instanceof String && !TextUtils.isEmpty((String) result.getObject())) {
            conference.setConferenceId((String) result.getObject());
            // The PBX's call into the room may have stored it already: that row and its time stay.
            ConferenceModel stored = ConferenceManager.getInstance().getConferenceById(conference.getConferenceId());
            if (stored != null) {
                // Taking the stored row's id and update time makes the merge update that row
                // instead of adding a second one.
                conference.setId(stored.getId());
                conference.setUpdateTime(stored.getUpdateTime());
            }
            ConferenceManager.getInstance().mergeAndSaveConference(conference);
        } else {
            ConferenceManager.getInstance().setCurrentConference(conference);
        }
        // The conference screen is opened before this activity finishes, so back from the call
        // does not return to the editor.
        ConferenceManager.getInstance().startConferenceActivity(this, conference);
        finish();
    }

    /** The members picked in ConferenceContactNewFragment join the room, each number once. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgentEvent(ActivityResultData data) {
        if (data.getRequestCode() != ConferenceContactNewFragment.REQUEST_MEMBERS
                || data.getResultCode() != Activity.RESULT_OK || data.getData() == null) {
            return;
        }
        List<ConferenceMemberModel> picked = (List<ConferenceMemberModel>) data.getData().getSerializableExtra("data");
        if (picked != null) {
            for (ConferenceMemberModel member : picked) {
                // Numbers already in the room are skipped, so picking 1002 and 1003 for a room of
                // 1001 and 1002 gives 1001, 1002, 1003.
                if (indexOf(member.getNumber()) == -1) {
                    members.add(member);
                }
            }
        }
        // The rows are redrawn even when every pick was a duplicate.
        refreshList();
    }

    /** Extension names may have changed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleExtensionChange(StatusHolder holder) {
        refreshList();
    }
}
