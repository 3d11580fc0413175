package com.jaltalin.linkus.business.main.dial;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.estech.emobile.R;
import com.jaltalin.linkus.extension.CallLogManager;
import com.jaltalin.linkus.holder.StatusHolder;
import com.jaltalin.linkus.holder.TypeHolder;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.model.CallLogModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The call-log tab: CallLogManager's records grouped by contact (one row per group, newest
 * first), all of them or only the missed ones; the header switches between the two. A row calls
 * back, its edit icon opens the detail page, a long press deletes the group.
 */
public class CallLogFragment extends BaseFragment {

    private CallLogAdapter adapter;
    private TextView headerText;
    private TextView emptyText;
    private boolean onlyMissed = false;

    public CallLogFragment() {
        super(R.layout.fragment_call_log);
    }

    @Override
    public void findView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.tab_dial_calllog_rv);
        headerText = view.findViewById(R.id.tv_select_header);
        emptyText = view.findViewById(R.id.calllog_empty_tv);
        adapter = new CallLogAdapter(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.ll_switch_cdr_type).setOnClickListener(v -> {
            onlyMissed = !onlyMissed;
            refresh();
        });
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

    /** One SortModel per group, holding the group's records; the first record names the row. */
    private void refresh() {
        ArrayList<ArrayList<CallLogModel>> groups = CallLogManager.getInstance()
                .groupCallLogs(new ArrayList<>(CallLogManager.getInstance().getCallLogList()), onlyMissed);
        ArrayList<SortModel> rows = new ArrayList<>();
        for (ArrayList<CallLogModel> group : groups) {
            CallLogModel first = group.get(0);
            SortModel sortModel = new SortModel();
            sortModel.setName(first.getName());
            sortModel.setPinyinModel(first.getSortModel().getPinyinModel());
            sortModel.setSortLetters(first.getSortModel().getSortLetters());
            sortModel.setNumber(first.getNumber());
            sortModel.setObject(group);
            rows.add(sortModel);
        }
        if (!rows.isEmpty()) {
            rows.get(0).setFirst(true);
            rows.get(rows.size() - 1).setLast(true);
        }
        headerText.setText(onlyMissed ? R.string.cdr_miss : R.string.voicemail_all);
        emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.setList(rows);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCallLogChange(TypeHolder holder) {
        refresh();
    }

    /** Presence or names of extensions changed; the rows show both. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleExtensionChange(StatusHolder holder) {
        adapter.notifyDataSetChanged();
    }
}
