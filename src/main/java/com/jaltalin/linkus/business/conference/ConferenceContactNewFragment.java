package com.jaltalin.linkus.business.conference;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.InfoContainerActivity;
import com.jaltalin.linkus.business.main.conference.CContactSearchFragment;
import com.jaltalin.linkus.holder.ActivityResultData;
import com.jaltalin.linkus.holder.SelectionHolder;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.model.ConferenceMemberModel;
import com.jaltalin.linkus.model.ConferenceModel;
import com.jaltalin.linkus.model.SelectedModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Picks new members for a conference (argument "data": the conference, whose members are already
 * in). "Add" opens the member search; its confirmed picks are listed here. "OK" hands them on as
 * an ActivityResultData with request code REQUEST_MEMBERS and the ConferenceMemberModel list
 * under "data", then leaves (closing InfoContainerActivity when it hosts this page alone).
 */
public class ConferenceContactNewFragment extends BaseFragment {

    /** Request code of the picked-members result. */
    public static final int REQUEST_MEMBERS = 12;

    private ConferenceModel conference;
    private ArrayAdapter<String> adapter;

    public ConferenceContactNewFragment() {
        super(R.layout.fragment_conference_contacts);
    }

    /** The picks start from the conference once; the view is made again on return from the search. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        conference = arguments != null ? (ConferenceModel) arguments.getSerializable("data") : null;
        SelectedMemberManager.getInstance().clearAll();
        if (conference != null) {
            SelectedMemberManager.getInstance().initFromConference(conference);
        }
    }

    @Override
    public void findView(View view) {
        ListView listView = view.findViewById(R.id.conference_contacts_lv);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        view.findViewById(R.id.conference_contacts_add_btn).setOnClickListener(v -> openSearch());
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> confirm());
        refreshList();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** Called by the host on the back key: the picks are dropped. */
    public void onBackPressed() {
        SelectedMemberManager.getInstance().clearAll();
    }

    private void openSearch() {
        CContactSearchFragment searchFragment = new CContactSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", conference);
        searchFragment.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(getId(), searchFragment)
                .addToBackStack(null)
                .commit();
    }

    private void refreshList() {
        List<String> labels = new ArrayList<>();
        for (SelectedModel model : SelectedMemberManager.getInstance().getSelectedList()) {
            labels.add(model.getName() + "  " + model.getPrefixedNumber());
        }
        adapter.clear();
        adapter.addAll(labels);
    }

    private void confirm() {
        ArrayList<ConferenceMemberModel> members = new ArrayList<>();
        for (SelectedModel model : SelectedMemberManager.getInstance().getSelectedList()) {
            int flag = model.getItemType() == 0 ? ConferenceMemberModel.FLAG_EXTENSION : ConferenceMemberModel.FLAG_MOBILE;
            members.add(new ConferenceMemberModel(flag, model));
        }
        SelectedMemberManager.getInstance().clearAll();
        Intent data = new Intent();
        data.putExtra("data", members);
        EventBus.getDefault().post(new ActivityResultData(REQUEST_MEMBERS, Activity.RESULT_OK, data));
        if (activity instanceof InfoContainerActivity) {
            activity.finish();
        } else {
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    /** The prefix page's results are for the search result pages, not for this page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgentEvent(ActivityResultData data) {
    }

    /** Position 2 means the search page confirmed its picks; 1 that one was removed there. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleConferenceContactChange(SelectionHolder holder) {
        if (holder.getPosition() != 0 && adapter != null) {
            refreshList();
        }
    }
}
