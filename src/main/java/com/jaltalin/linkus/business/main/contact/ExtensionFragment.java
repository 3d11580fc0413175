package com.jaltalin.linkus.business.main.contact;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.holder.StatusHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The extensions page: the PBX extensions grouped by letter or by extension group, with their
 * presence.
 */
public class ExtensionFragment extends SortListFragment {

    @Override
    protected SortAdapter createAdapter() {
        return new ExtensionAdapter(selectType);
    }

    @Override
    protected List<? extends BaseNode> loadSections() {
        return ExtensionManager.getInstance().getExtensionSections();
    }

    /**
     * A status change only redraws the rows; a detail or photo change loads the list again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleExtensionChange(StatusHolder holder) {
        if (holder.getStatus() == 0) {
            adapter.notifyDataSetChanged();
        } else {
            loadData();
        }
    }
}
