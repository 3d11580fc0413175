package com.jaltalin.linkus.business.main.contact;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.jaltalin.linkus.business.main.contact.provider.CatalogItemProvider;
import com.jaltalin.linkus.business.main.contact.provider.ContactItemProvider;
import com.jaltalin.linkus.manager.contacts.ContactsManager;
import com.jaltalin.linkus.manager.contacts.ContactsQueryResult;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The PBX contacts page: the contacts of the selected group (all, personal or a phonebook) grouped
 * by letter. With the "from" argument set, as when a number is added to a contact, the group is
 * chosen among those the user may manage.
 */
public class ContactsFragment extends SortListFragment {
    private boolean manage;

    @Override
    public void findView(View view) {
        Bundle arguments = getArguments();
        manage = arguments != null && arguments.getBoolean("from", false);
        super.findView(view);
    }

    @Override
    protected SortAdapter createAdapter() {
        SortAdapter sortAdapter = new SortAdapter();
        sortAdapter.addCatalogProvider(new CatalogItemProvider());
        sortAdapter.addItemProvider(new ContactItemProvider(selectType));
        return sortAdapter;
    }

    @Override
    protected List<? extends BaseNode> loadSections() {
        ContactsManager manager = ContactsManager.getInstance();
        if (!manager.isSourceEnabled()) {
            return null;
        }
        ContactsQueryResult result = manager.getSource().queryContacts(manager.getSelectedGroup(manage), 1, manage);
        return manager.getSections(result.getContacts(), true);
    }

    /**
     * Loads the list again after a sync, a save or a delete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleContactsChange(String action) {
        if ("contacts同步结束".equals(action) || "phonebook同步结束".equals(action)
                || "保存Contacts成功".equals(action) || "删除Contacts成功".equals(action)) {
            loadData();
        }
    }
}
