/*
 * Shows the recent-conversation list as the first page of the forward picker. findView builds the
 * adapter over the list field, sends item clicks to the listener set by the host, and loads the
 * data. initData runs again whenever the fragment becomes visible. Each load asks the IM message
 * service for recent contacts asynchronously, rebuilds the list in the callback, and switches
 * between the empty view and the data view.
 */
package com.jaltalin.linkus.im.business.forward;

import android.view.View;

import com.estech.emobile.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.jaltalin.linkus.im.api.ItemClickListener;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.VerticalRecyclerView;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;

import java.util.ArrayList;
import java.util.List;

public class ForwardContactFragment extends BaseFragment {
    private VerticalRecyclerView rv;
    private ForwardRecentAdapter adapter;
    private ItemClickListener itemClickListener;

    /**
     * Replaced rather than cleared on each load. The click lambda reads this field at click time,
     * so positions match the list last handed to the adapter.
     */
    private List<SortModel> list = new ArrayList<>();

    public ForwardContactFragment() {
        super(R.layout.fragment_forward);
    }

    @Override
    public void findView(View parent) {
        rv = parent.findViewById(R.id.rv);

        adapter = new ForwardRecentAdapter(list);
        rv.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(list.get(position));
            }
        });

        initData();
    }

    public void initData() {
        getToolBarHelper().setCenterTextRes(R.string.im_contact_select);
        getToolBarHelper().setLeftIconVisible(true);

        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                // recents参数即为最近联系人列表（最近会话列表）
                if (code != ResponseCode.RES_SUCCESS || recents == null) {
                    Logger.log("获取最近联系人列表 获取结果失败情况 (状态码 = " + code + ")");
                    showEmptyView();
                    return;
                }

                showDataView();
                int size = recents.size();
                Logger.log("获取最近联系人列表 success size=" + size);

                // Each entry is wrapped with item type 2, and the first/last flags let
                // ForwardRecentAdapter place the section header and dividers. With three recents,
                // index 0 is first, index 2 is last, and index 1 is neither.
                list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    RecentContact recentContact = recents.get(i);
                    SortModel sortModel = new SortModel();
                    sortModel.setItemType(2);
                    sortModel.setObject(recentContact);
                    sortModel.setFirst(i == 0);
                    sortModel.setLast(i == size - 1);
                    list.add(sortModel);
                }

                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads when the fragment is shown again, for example when the back-stack entry that hid
        // it is popped and the hide is reversed.
        if (!hidden) {
            initData();
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
