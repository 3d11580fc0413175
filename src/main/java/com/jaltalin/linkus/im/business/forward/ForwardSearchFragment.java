/*
 * Search page of the forward picker. Each text change trims the input into mKeyWord and hands it
 * to ForwardSearchPresent, which reports back through filterComplete. The result then replaces the
 * adapter data and selects the empty view or the data view. Clicks pass the tapped SortModel to
 * the listener set by the host activity. The fragment also listens on EventBus for StatusHolder
 * events so the presenter can refresh its data; it registers in findView and unregisters in
 * onDestroy.
 */
package com.jaltalin.linkus.im.business.forward;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.main.contact.ContactFilterResult;
import com.jaltalin.linkus.business.main.contact.FilterListener;
import com.jaltalin.linkus.dialer.SimpleTextWatcher;
import com.jaltalin.linkus.holder.StatusHolder;
import com.jaltalin.linkus.im.api.ItemClickListener;
import com.jaltalin.linkus.libs.base.BaseFragment;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.VerticalRecyclerView;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能： 联系人搜索页面
 */
public class ForwardSearchFragment extends BaseFragment implements FilterListener {
    private String mKeyWord;
    private VerticalRecyclerView rv;
    private ForwardSearchAdapter adapter;
    private ForwardSearchPresent present;
    private ItemClickListener itemClickListener;

    public ForwardSearchFragment() {
        super(R.layout.fragment_forward);
    }

    @Override
    public void findView(View view) {
        //设置Empty View, 因为keyword为空不需要显示empty view
        setStateViewResId(R.drawable.default_page_not_found, R.string.public_search_result);

        rv = view.findViewById(R.id.rv);

        adapter = new ForwardSearchAdapter();
        rv.setAdapter(adapter);

        // The presenter is prepared and given this fragment as its filter listener before the
        // search bar is set up to deliver any text.
        present = new ForwardSearchPresent();
        present.initData();
        present.setOnFilterCompleteListener(this);

        setSearchBar(R.string.public_search, null, new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                mKeyWord = editable.toString().trim();
                present.doSearchOperation(mKeyWord);
            }
        });

        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick((SortModel) adapter1.getData().get(position));
            }
        });

        // The isRegistered check stops a second run of findView from registering this subscriber
        // twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleExtensionChange(StatusHolder holder) {
        Logger.log("handleExtensionChange %d (1: detail 2: photo 3: extGroup 4:extStatus)", holder.getStatus());
        //分机状态变化时不刷新列表
        if (holder.getStatus() != 4) {
            present.notifyData();
        }
    }

    @Override
    public void filterComplete(ContactFilterResult result) {
        // Unchecked raw cast: the presenter's list must be an ArrayList at runtime.
        ArrayList<SortModel> list = (ArrayList) result.getList();

        adapter.setData(list);
        adapter.notifyDataSetChanged();

        switchDiffStateView();
    }

    /**
     * Three outcomes. No results with a keyword shows the not-found view, and any results show the
     * data view. No results and no keyword also show the data view, so a cleared search bar gives
     * a blank list rather than the not-found page.
     */
    private void switchDiffStateView() {
        if (adapter.getData().size() <= 0 && !TextUtils.isEmpty(mKeyWord)) {
            showEmptyView();
        } else if (adapter.getData().size() > 0) {
            showDataView();
        } else if (TextUtils.isEmpty(mKeyWord)) {
            showDataView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
