/*
 * Shows the device's phone contacts in the shared sorted-list page. createAdapter supplies the
 * catalog and item providers, loadSections reads the sections from MobileContactCache, and each
 * MobileChangeEvent reloads them.
 */
package com.jaltalin.linkus.business.main.contact;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.jaltalin.linkus.business.main.contact.e2.MobileCatalogProvider;
import com.jaltalin.linkus.business.main.contact.e2.MobileItemProvider;
import com.jaltalin.linkus.extension.MobileContactCache;
import com.jaltalin.linkus.holder.MobileChangeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The phone contacts page: the device's contacts grouped by letter. Without the contacts
 * permission the page stays empty.
 */
public class MobileContactFragment extends SortListFragment {

    @Override
    protected SortAdapter createAdapter() {
        SortAdapter sortAdapter = new SortAdapter();
        sortAdapter.addCatalogProvider(new MobileCatalogProvider());
        // selectType comes from the base list page, so the item rows follow its selection mode.
        sortAdapter.addItemProvider(new MobileItemProvider(selectType));
        return sortAdapter;
    }

    @Override
    protected List<? extends BaseNode> loadSections() {
        return MobileContactCache.getInstance().getSectionedContacts();
    }

    /**
     * Any change event reloads the whole list, whatever it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMobileChange(MobileChangeEvent event) {
        loadData();
    }
}
