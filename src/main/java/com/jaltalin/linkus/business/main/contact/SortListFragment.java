package com.jaltalin.linkus.business.main.contact;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.estech.emobile.R;
import com.jaltalin.linkus.libs.base.BaseTabFragment;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One alphabetic list page: extensions, phone contacts or PBX contacts, on the contacts tab or in
 * a picker. The sections are loaded off the main thread, and loaded again when the page's data
 * changes. The host's item click listener gets item rows only, never catalog rows; it may be set
 * before the page has its view.
 */
abstract class SortListFragment extends BaseTabFragment {
    protected SortAdapter adapter;
    /**
     * The "select_type" argument: 0 shows no check boxes.
     */
    protected int selectType;
    private OnItemClickListener itemClickListener;

    SortListFragment() {
        super(R.layout.layout_filter_alphalist);
    }

    protected abstract SortAdapter createAdapter();

    /**
     * Runs off the main thread. Null shows the empty page.
     */
    protected abstract List<? extends BaseNode> loadSections();

    @Override
    public void findView(View view) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            selectType = arguments.getInt("select_type", 0);
        }
        RecyclerView recyclerView = view.findViewById(R.id.rv_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.fragment_extension_empty);
        adapter.setOnItemClickListener(this::onRowClick);
        adapter.setOnItemChildClickListener(this::onRowClick);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadData();
    }

    private void onRowClick(BaseQuickAdapter<?, ?> quickAdapter, View view, int position) {
        if (itemClickListener != null && !adapter.isCatalog(position)) {
            itemClickListener.onItemClick(quickAdapter, view, position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    protected void loadData() {
        new AsyncTaskCompat<Void, Void, List<? extends BaseNode>>() {
            @Override
            protected List<? extends BaseNode> doInBackground(Void... voids) {
                return loadSections();
            }

            @Override
            protected void onPostExecute(List<? extends BaseNode> sections) {
                super.onPostExecute(sections);
                adapter.setList(sections == null ? new ArrayList<BaseNode>() : sections);
            }
        }.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
