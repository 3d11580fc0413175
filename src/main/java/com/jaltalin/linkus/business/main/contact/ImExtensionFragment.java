package com.jaltalin.linkus.business.main.contact;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.jaltalin.linkus.business.main.contact.d2.ImCatalogProvider;
import com.jaltalin.linkus.business.main.contact.d2.ImItemProvider;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.holder.StatusHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The extensions page of the IM member picker; the check boxes follow the members picked so far.
 */
public class ImExtensionFragment extends SortListFragment {

    @Override
    protected SortAdapter createAdapter() {
        SortAdapter sortAdapter = new SortAdapter();
        sortAdapter.addCatalogProvider(new ImCatalogProvider());
        sortAdapter.addItemProvider(new ImItemProvider(selectType));
        return sortAdapter;
    }

    @Override
    protected List<? extends BaseNode> loadSections() {
        return ExtensionManager.getInstance().getExtensionSections();
    }

    /**
     * 1 redraws the rows after the picked members changed; any other value loads the list again.
     */
    public void refresh(int type) {
        if (adapter == null) {
            return;
        }
        if (type == 1) {
            adapter.notifyDataSetChanged();
        } else {
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleExtensionChange(StatusHolder holder) {
        loadData();
    }
}
