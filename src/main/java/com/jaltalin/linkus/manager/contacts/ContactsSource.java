package com.jaltalin.linkus.manager.contacts;

import com.jaltalin.linkus.model.ContactsModel;

import java.util.List;

/**
 * The PBX contacts behind the contacts tab: ContactsManager.getSource() picks the P-series or the
 * S-series strategy. The search, paging and remote-add helpers come from ContactsSearchManager;
 * this class adds the sync hooks. Each series overrides the hooks it serves: S-series checks its
 * version and syncs everything in syncContacts, P-series checks the login and syncs company and
 * personal contacts apart.
 */
public abstract class ContactsSource extends ContactsSearchManager {

    /**
     * Whether the PBX version serves contacts. Versions are not checked unless a series overrides
     * this.
     */
    public boolean isVersionSupported() {
        return true;
    }

    /**
     * Whether this source can be used at all; ContactsManager shows the contacts tab only then.
     */
    public boolean isAvailable() {
        return isVersionSupported();
    }

    @Override
    public boolean hasContacts() {
        return isAvailable();
    }

    /**
     * Full sync, run when the contacts are refreshed. It syncs all contacts unless a series
     * overrides it.
     */
    public void syncContacts() {
        syncAllContacts();
    }

    @Override
    public void refresh() {
        syncContacts();
    }

    /**
     * Syncs company and personal contacts. A series that syncs everything in syncContacts leaves
     * this empty.
     */
    public void syncAllContacts() {
    }

    /**
     * Syncs the company contacts after the PBX reported a change to them.
     */
    public void syncCompanyContacts() {
    }

    /**
     * Syncs the personal contacts after the PBX reported a change to them.
     */
    public void syncPersonalContacts() {
    }

    /**
     * Drops the cached remote pages and starts again at page 1, so the next query fetches the
     * current server state.
     */
    @Override
    public void reload() {
        reset();
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    @Override
    public void release() {
        onStop();
        onDestroy();
    }

    /**
     * More remote pages remain while fewer contacts are cached than the server total.
     */
    public boolean hasMore() {
        return getContacts().size() < getTotal();
    }

    /**
     * Keeps the given company contacts as ContactsManager's in-memory list.
     */
    public void syncStarredContacts(List<ContactsModel> contacts) {
        List<ContactsModel> cache = ContactsManager.getInstance().getContactsCache();
        synchronized (cache) {
            cache.clear();
            cache.addAll(contacts);
        }
    }
}
