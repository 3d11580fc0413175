/*
 * Keeps the contact-list state behind one shared instance: the selected group, the group choices
 * with their counts, keyword search and the mapping of contacts to list rows. The selected group
 * is -2 (all), -1 (personal) or a phone book id, and it lives in the single contacts-version row
 * through saveSelectedGroup. The permission checks read the company-permission string from that
 * same row. Paging, lookups and contact updates go to a ContactsSource that getSource picks from
 * the login series, and that choice holds until resetSource is called. Search results and pages
 * come back as SortModel rows, one per non-empty number of each contact.
 */
package com.jaltalin.linkus.manager.contacts;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.estech.emobile.R;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.business.main.contact.ContactFilterResult;
import com.jaltalin.linkus.business.main.contact.SectionEntry;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.alphalistview.PinyinComparator;
import com.jaltalin.linkus.libs.widget.alphalistview.PinyinModel;
import com.jaltalin.linkus.libs.widget.alphalistview.RootNode;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModelComparator;
import com.jaltalin.linkus.model.ContactsModel;
import com.jaltalin.linkus.model.ContactsVersionModel;
import com.jaltalin.linkus.model.PBCRefVersionModel;
import com.jaltalin.linkus.model.PhoneBookModel;
import com.jaltalin.linkus.utils.wcdb.DatabaseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class ContactsManager {

    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * half-built instance.
     */
    private static volatile ContactsManager instance;
    /**
     * String resource ids for the filter tabs; getFilterTitles picks among the first four arrays
     * and getFilterTitlesForSource among the last two.
     */
    private static final int[] fullFilterTitles = new int[]{R.string.public_search_all, R.string.contacts_exts, R.string.contacts_phone_android, R.string.contacts_contact_system, R.string.conference_conference};

    private static final int[] filterTitlesNoSystem = new int[]{R.string.public_search_all, R.string.contacts_exts, R.string.contacts_phone_android, R.string.conference_conference};

    private static final int[] filterTitlesNoConference = new int[]{R.string.public_search_all, R.string.contacts_exts, R.string.contacts_phone_android, R.string.contacts_contact_system};

    private static final int[] filterTitlesBasic = new int[]{R.string.public_search_all, R.string.contacts_exts, R.string.contacts_phone_android};

    private static final int[] filterTitlesNoExts = new int[]{R.string.contacts_exts, R.string.contacts_phone_android, R.string.contacts_contact_system};

    private static final int[] filterTitlesMinimal = new int[]{R.string.contacts_exts, R.string.contacts_phone_android};

    /**
     * Double-checked locking: the unsynchronized null test skips the lock after the first
     * creation, and the second test inside the lock stops two racing threads from each making an
     * instance.
     */
    public static ContactsManager getInstance() {
        if (instance == null) {
            synchronized (ContactsManager.class) {
                if (instance == null) {
                    instance = new ContactsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Created lazily by getSource and set back to null by resetSource.
     */
    private ContactsSource source;
    private boolean searching = false;
    /**
     * Only stored and handed back here; -1 until setPendingGroup is called.
     */
    private int pendingGroup = -1;

    // Group -2 is the "all" group, -1 the personal group
    private int resolveSelectedGroup() {
        // With no saved row, picks -2 when phone books are on and some are manageable (or, with
        // phone books off, when the user holds "manage"), and -1 otherwise. With a saved row and
        // phone books on, a saved -2 survives only while manageable books exist, and a saved book
        // id survives only if getPhoneBook(id, true) still finds it. Each fallback is written back
        // so later calls agree. Example: saved 7, book 7 gone, two manageable books left, so -2 is
        // saved and returned.
        ContactsVersionModel versionModel = DatabaseManager.getInstance().getDatabase().getContactsVersionDao().getVersion();
        if (versionModel == null) {
            if (LoginManager.isPhoneBookEnabled()) {
                if (CollectionUtils.isNotEmpty(PhoneBookSyncManager.getInstance().getManageablePhoneBooks())) {
                    saveSelectedGroup(-2);
                    return -2;
                }
                saveSelectedGroup(-1);
                return -1;
            }
            if (hasCurrentPermission()) {
                saveSelectedGroup(-2);
                return -2;
            }
            saveSelectedGroup(-1);
            return -1;
        }
        if (LoginManager.isPhoneBookEnabled()) {
            List<PhoneBookModel> phoneBooks = PhoneBookSyncManager.getInstance().getManageablePhoneBooks();
            if (versionModel.getContactsGroup() == -2) {
                // isNotEmpty negated means the manageable list is null or empty.
                if (!CollectionUtils.isNotEmpty(phoneBooks)) {
                    saveSelectedGroup(-1);
                    return -1;
                }
                saveSelectedGroup(-2);
                return -2;
            }
            if (versionModel.getContactsGroup() == -1) {
                saveSelectedGroup(-1);
                return -1;
            }
            if (PhoneBookSyncManager.getInstance().getPhoneBook(versionModel.getContactsGroup(), true) != null) {
                return versionModel.getContactsGroup();
            }
            if (CollectionUtils.isNotEmpty(phoneBooks)) {
                saveSelectedGroup(-2);
                return -2;
            }
            saveSelectedGroup(-1);
            return -1;
        }
        if (!hasCurrentPermission()) {
            saveSelectedGroup(-1);
            return -1;
        }
        // A kept stored value is returned without being rewritten.
        return versionModel.getContactsGroup();
    }

    private int resolveFallbackGroup() {
        // Read-only counterpart used when the tab is not the current one: it never writes the
        // group back. On a missing row the permission check reads the same row, and a missing row
        // counts as permitted, so this branch normally yields -2.
        ContactsVersionModel versionModel = DatabaseManager.getInstance().getDatabase().getContactsVersionDao().getVersion();
        if (versionModel == null) {
            if (hasCompanyPermission()) {
                return -2;
            }
            return -1;
        }
        return versionModel.getContactsGroup();
    }

    /**
     * The company contacts of the phonebooks the user manages (true, as queryContacts asks when
     * managing) or may see (false).
     */
    public List<ContactsModel> loadContacts(boolean company) {
        if (company)
            return DatabaseManager.getInstance().getDatabase().getContactsDao().getAdminContacts();
        else
            return DatabaseManager.getInstance().getDatabase().getContactsDao().getPermittedContacts();
    }

    public void setPendingGroup(int pendingGroup) {
        this.pendingGroup = pendingGroup;
    }

    public ContactsSource getSource() {
        // The strategy is fixed at first use; after a login of the other series, resetSource must
        // be called before this picks again.
        if (source == null) {
            source = LoginManager.isPSeriesLogin()
                    ? new PSeriesContactsStrategy()
                    : new SSeriesContactsStrategy();
        }
        return source;
    }

    public int[] getFilterTitles(boolean isTabShow) {
        // Showing the tab adds the conference title, and an available source adds the
        // system-contacts title. Example: tab shown, source unavailable gives filterTitlesNoSystem
        // with four titles.
        if (isTabShow) return isSourceEnabled() ? fullFilterTitles : filterTitlesNoSystem;
        else return isSourceEnabled() ? filterTitlesNoConference : filterTitlesBasic;
    }

    public int getPendingGroup() {
        return pendingGroup;
    }

    public int getSelectedGroup(boolean currentTabSelect) {
        // True resolves and may persist a corrected group; false only reads it.
        return currentTabSelect ? resolveSelectedGroup() : resolveFallbackGroup();
    }

    public String getSelectedGroupName(boolean currentTabSelect) {
        int group = getSelectedGroup(currentTabSelect);
        // currentTabSelect doubles as the withPersonal flag, so the names come from the same entry
        // list the group chooser shows for that mode.
        List<ContactEntry> contactItems = buildGroupItems(currentTabSelect);
        String name = "";
        // A null list means the source is unavailable; the name stays empty.
        if (contactItems == null) return name;
        // The loop keeps going after a hit, so with duplicate ids the last matching name wins.
        for (ContactEntry contact : contactItems) {
            if (contact.getId() == group)
                name = contact.getName();
        }
        // An unknown group, or a match whose name is empty, falls back to the first entry and
        // saves its id. Every non-null list from buildGroupItems holds at least the personal
        // entry, so get(0) has an element.
        if (TextUtils.isEmpty(name)) {
            ContactEntry groupItem = contactItems.get(0);
            saveSelectedGroup(groupItem.getId());
            name = groupItem.getName();
        }
        return name;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }

    ///搜索中 为true
    public boolean isSearching() {
        return searching;
    }

    public boolean isLimitReached() {
        // Only P-series logins with an available source can hit the limit.
        if (!isSourceEnabled()) return false;
        if (!LoginManager.isPSeriesLogin()) return false;
        // The version row's flag wins when the row exists; otherwise the first PBC ref version row
        // decides, with reach_limit 1 meaning reached and a missing row meaning not reached.
        ContactsVersionModel versionModel = DatabaseManager.getInstance().getDatabase().getContactsVersionDao().getVersion();
        if (versionModel != null) {
            return versionModel.isReachLimit();
        }
        PBCRefVersionModel pbcRefVersionModel = DatabaseManager.getInstance().getDatabase().getPBCRefVersionDao().findFirst();
        return pbcRefVersionModel != null && pbcRefVersionModel.getReach_limit() == 1;
    }

    public boolean isSourceEnabled() {
        return getSource().isAvailable();
    }

    public void clearCache() {
        // Deleting the version rows also drops the saved group and the permission string, so the
        // resolve methods fall back to their no-row branches afterwards.
        DatabaseManager.getInstance().getDatabase().getContactsVersionDao().deleteAll();
    }

    public void refreshSource() {
        if (isSourceEnabled()) getSource().refresh();
    }

    public List<ContactsModel> getAllContacts() {
        // Returns null rather than an empty list when the source is unavailable.
        if (!isSourceEnabled()) return null;
        return DatabaseManager.getInstance().getDatabase().getContactsDao().getAll();
    }

    public int getGroupTotal(boolean currentTabSelect) {
        return getCountByMode(getSelectedGroup(currentTabSelect), currentTabSelect);
    }

    protected boolean hasCompanyPermission() {
        ContactsVersionModel verModel = DatabaseManager.getInstance().getDatabase().getContactsVersionDao().getVersion();
        return hasCompanyPermission(verModel);
    }

    protected boolean hasCompanyPermission(ContactsVersionModel verModel) {
        // A missing row counts as allowed, and so does any permission string other than
        // "nopermission", including null.
        return verModel != null ? isPermissionAllowed(verModel.getCompanyPermission()) : true;
    }

    private int getContactCount(int group, boolean withPersonal) {
        // Starts from the personal count, which is the answer for group -1. A group of 0 or more
        // is a phone book id and is replaced by that book's total, or 0 if the book is unknown.
        // Any other negative (the all group) adds the -2 book's manager total when withPersonal is
        // set, else its plain total. Example: personal 5, mgrTotal 40, total 30, withPersonal true
        // gives 45.
        int rtn = DatabaseManager.getInstance().getDatabase().getContactsDao().countByType(-1);
        if (group > -1) {
            PhoneBookModel phoneBookModel = PhoneBookSyncManager.getInstance().getPhoneBook(group);
            rtn = phoneBookModel != null ? phoneBookModel.getTotal() : 0;
        } else if (group != -1) {
            PhoneBookModel phoneBookModel = PhoneBookSyncManager.getInstance().getPhoneBook(-2);
            if (phoneBookModel != null) {
                rtn += withPersonal ? phoneBookModel.getMgrTotal() : phoneBookModel.getTotal();
            }
        }
        return rtn;
    }

    public int[] getFilterTitlesForSource() {
        return isSourceEnabled() ? filterTitlesNoExts : filterTitlesMinimal;
    }

    public boolean hasContacts() {
        // Needs the exact "manage" permission; with phone books on, PhoneBookSyncManager must also
        // report manage permission.
        if (hasCurrentPermission()) {
            if (LoginManager.isPhoneBookEnabled())
                return PhoneBookSyncManager.getInstance().hasManagePermission();
            return true;
        }
        return false;
    }

    public List<ContactEntry> buildGroupItems(boolean withPersonal) {
        // Null when the source is unavailable. Every other path adds at least the personal entry.
        if (!isSourceEnabled()) return null;
        List<ContactEntry> contactItems = new ArrayList<>();

        int personalCount = DatabaseManager.getInstance().getDatabase().getContactsDao().countByType(-1);
        // The personal flavour demands "manage", the other only the weaker company permission,
        // which a missing row grants.
        if (withPersonal ? hasCurrentPermission() : hasCompanyPermission()) {
            if (LoginManager.isPhoneBookEnabled()) {
                // The personal flavour lists full-permission books (excluding the select-all
                // book), the other the permitted books in their stored order.
                List<PhoneBookModel> phoneBooks = withPersonal
                        ? DatabaseManager.getInstance().getDatabase().getPhoneBookDao().findFullPermissionExcludingSelectAll()
                        : DatabaseManager.getInstance().getDatabase().getPhoneBookDao().findPermittedOrdered();
                if (CollectionUtils.isNotEmpty(phoneBooks)) {
                    int allTotal = 0, mgrTotal = 0;
                    PhoneBookModel allPhoneBook = PhoneBookSyncManager.getInstance().getPhoneBook(-2);
                    if (allPhoneBook != null) {
                        mgrTotal = allPhoneBook.getMgrTotal();
                        allTotal = allPhoneBook.getTotal();
                    }
                    // The all entry counts the -2 book's manager or plain total plus the personal
                    // contacts; a missing -2 book counts as 0. Example: mgrTotal 40, personal 5
                    // gives 45 when withPersonal.
                    contactItems.add(new ContactEntry(App.getInstance().getAppContext().getString(R.string.cdr_contact_all), -2,
                            (withPersonal ? mgrTotal : allTotal) + personalCount, null));
                    contactItems.add(new ContactEntry(App.getInstance().getAppContext().getString(R.string.contacts_guide_personal), -1, personalCount, null));
                    for (PhoneBookModel phoneBook : phoneBooks) {
                        contactItems.add(new ContactEntry(phoneBook.getName(), phoneBook.getId(), phoneBook.getTotal(), phoneBook));
                    }
                } else {
                    contactItems.add(new ContactEntry(App.getInstance().getAppContext().getString(R.string.contacts_guide_personal), -1, personalCount, null));
                }
            } else {
                // Without phone books the entries use the two-argument constructor, with group id
                // 0 standing for company contacts; counts, if any, come from the pass below.
                contactItems.add(new ContactEntry(App.getInstance().getAppContext().getString(R.string.cdr_contact_all), -2));
                contactItems.add(new ContactEntry(App.getInstance().getAppContext().getString(R.string.contacts_guide_personal), -1));
                contactItems.add(new ContactEntry(App.getInstance().getAppContext().getString(R.string.contacts_guide_company), 0));
            }

        } else {
            contactItems.add(new ContactEntry(App.getInstance().getAppContext().getString(R.string.contacts_guide_personal), -1, personalCount, null));
        }

        // A source total of -1 means no count is known, and then the entries are left as built.
        // Otherwise every entry gets a count through setState: all gets company plus personal,
        // personal gets its own count, and any other id gets the company count. Example: company
        // 20, personal 3 gives 23, 3 and 20.
        if (!LoginManager.isPhoneBookEnabled() && getInstance().getSource().getTotal() != -1) {
            int companyCount = getInstance().getSource().getTotal();
            int all = companyCount + personalCount;
            for (ContactEntry item : contactItems) {
                if (item.getId() == -2) {
                    item.setState(all);
                } else if (item.getId() == -1) {
                    item.setState(personalCount);
                } else {
                    item.setState(companyCount);
                }
            }
        }
        return contactItems;
    }

    public int getPhoneBookStatus(boolean currentTabSelect) {
        // Returns 0 when phone books are off, for the all, personal or id-0 groups, and for an
        // unknown or untagged book. A tagged book gives 1 when its status is 1 and 2 for any other
        // status.
        if (!LoginManager.isPhoneBookEnabled()) return 0;

        int group = getSelectedGroup(currentTabSelect);
        if (group <= 0) {
            return 0;
        }
        PhoneBookModel phoneBookModel = PhoneBookSyncManager.getInstance().getPhoneBook(group);
        if (phoneBookModel == null || TextUtils.isEmpty(phoneBookModel.getTag())) {
            return 0;
        }
        return phoneBookModel.getStatus() == 1 ? 1 : 2;
    }

    public List<SortModel> searchNameFields(String sourceStr) {
        // Type code 1 in searchByType: all fields, or email-inclusive visible fields when the user
        // manages no phone book.
        return searchItems(sourceStr, 1);
    }

    public List<SortModel> searchNumberFields(String sourceStr) {
        return searchItems(sourceStr, 2);
    }

    public List<SortModel> searchDisplayFields(String sourceStr) {
        return searchItems(sourceStr, 3);
    }

    private int getContactCountOffline(int group) {
        // The all group counts user contacts; any other group counts contacts of that type.
        int rtn = group != -2
                ? DatabaseManager.getInstance().getDatabase().getContactsDao().countByType(group)
                : DatabaseManager.getInstance().getDatabase().getContactsDao().countUserContacts();
        // At the limit the source total stands in for company contacts: it is added to the all
        // count and replaces the count for group 0. Example: 12 user contacts and a source total
        // of 500 give 512 for -2.
        if (isLimitReached()) {
            if (group == -2) rtn += getSource().getTotal();
            else if (group == 0) rtn = getSource().getTotal();
        }
        return rtn;
    }

    public void saveSelectedGroup(int contactsGroup) {
        Logger.log("setSelectContactsGroup contactsGroup=%d", contactsGroup);
        // Reuses the existing row so its other fields survive; on a fresh model only the group is
        // set before insert writes it.
        ContactsVersionModel versionModel = DatabaseManager.getInstance().getDatabase().getContactsVersionDao().getVersion();
        if (versionModel == null) {
            versionModel = new ContactsVersionModel();
        }
        versionModel.setContactsGroup(contactsGroup);
        DatabaseManager.getInstance().getDatabase().getContactsVersionDao().insert(versionModel);
    }

    public boolean hasCurrentPermission() {
        // Stricter than hasCompanyPermission: a missing row or any string but "manage" means no
        // permission.
        ContactsVersionModel verModel = DatabaseManager.getInstance().getDatabase().getContactsVersionDao().getVersion();
        return hasManagePermission(verModel);
    }

    protected boolean isPermissionAllowed(String permission) {
        // Only the exact string "nopermission" denies; null and unknown strings allow.
        return !"nopermission".equals(permission);
    }

    public List<SortModel> searchAll(String sourceStr) {
        // Type code 0: number search, or the basic visible query when the user manages no phone
        // book.
        return searchItems(sourceStr, 0);
    }

    private List<? extends BaseNode> buildLetterSections(List<ContactsModel> contactsModels) {
        // Each contact becomes one row of item type 4 with no number, unlike buildContactItems,
        // which makes one row per number.
        ArrayList<SortModel> contactItems = new ArrayList<>();
        // Raw list because it collects RootNode sections but is returned as a list of BaseNode
        // subtypes.
        List sections = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(contactsModels)) {
            for (ContactsModel contactsModel : contactsModels) {
                SortModel contactItem = new SortModel();
                contactItem.setName(contactsModel.getDisplayName());
                contactItem.setSortLetters(contactsModel.getSortLetters());
                contactItem.setObject(contactsModel);
                contactItem.setItemType(4);
                contactItems.add(contactItem);
            }
            // Sorting first makes rows with equal sort letters adjacent; the walk below opens a
            // new section only when the letters change, so unsorted input would split one letter
            // into several sections.
            Collections.sort(contactItems, new SortModelComparator());
            String letter = null;
            List<BaseNode> subItems = null;
            for (SortModel sortModel : contactItems) {
                // Objects.equals lets null sort letters compare without throwing.
                if (!Objects.equals(letter, sortModel.getSortLetters())) {
                    // Runs on the sections gathered so far, before the new section is appended.
                    AppHelper.selectLastItem(sections);
                    letter = sortModel.getSortLetters();
                    subItems = new LinkedList<>();
                    sections.add(new RootNode(subItems, letter));
                }
                subItems.add(sortModel);
            }
        }
        if (CollectionUtils.isNotEmpty(sections)) {
            // The sections are re-sorted with PinyinComparator once built.
            Collections.sort(sections, new PinyinComparator());
        }
        return sections;
    }

    public boolean canEditGroup(int group, List<PhoneBookModel> manageablePhoneBooks) {
        // Requires "manage"; with phone books off that alone is enough.
        if (!hasCurrentPermission()) return false;
        if (!LoginManager.isPhoneBookEnabled()) return true;
        // A phone book id is editable only when no manageable book carries a tag and the book
        // itself has permission 2.
        if (group > -1) {
            if (hasTaggedGroup(manageablePhoneBooks)) {
                return false;
            }
            PhoneBookModel phoneBookModel = PhoneBookSyncManager.getInstance().getPhoneBook(group);
            return phoneBookModel != null && phoneBookModel.getPermission() == 2;
        } else if (group == -1) {
            // The personal group needs at least one enabled full-permission book.
            return DatabaseManager.getInstance().getDatabase().getPhoneBookDao().countEnabledFullPermission() > 0;
        } else {
            // The all group needs a non-empty manageable list with no tagged book and at least one
            // book with permission 2.
            if (CollectionUtils.isNotEmpty(manageablePhoneBooks)) {
                if (hasTaggedGroup(manageablePhoneBooks)) {
                    return false;
                }
                for (PhoneBookModel manageablePhoneBook : manageablePhoneBooks) {
                    if (manageablePhoneBook.getPermission() == 2) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public boolean hasTaggedGroup(List<PhoneBookModel> manageablePhoneBooks) {
        // True as soon as any book has a non-empty tag; an empty list gives false.
        for (PhoneBookModel phoneBookModel : manageablePhoneBooks) {
            if (!TextUtils.isEmpty(phoneBookModel.getTag())) return true;
        }
        return false;
    }

    protected boolean hasManagePermission(ContactsVersionModel verModel) {
        return verModel != null && "manage".equals(verModel.getCompanyPermission());
    }

    public int findPosition(ContactsModel contact, String sortLetters) {
        // Returns whatever int the source's updateContact yields; nothing is added here.
        return getSource().updateContact(contact, sortLetters);
    }

    public int getPosition(ContactsModel contact) {
        // Returns the int from the source's deleteContact for the contact.
        return getSource().deleteContact(contact);
    }

    public ContactFilterResult buildContactsPage(SectionEntry section, boolean personal,
                                                 boolean findSelected) {
        // The returned page always starts at the section's position, whatever the source reports.
        int startIndex = section.getPosition();
        // The flag is inverted: personal true asks the source for non-company contacts.
        ContactsQueryResult queryResult = getSource().searchContacts(section.getLabel(), section.getCount(),
                !personal, findSelected);
        List<SortModel> contactItems = new ArrayList<>();
        ContactFilterResult filterResult = new ContactFilterResult(contactItems,
                queryResult.getOffset(), queryResult.getCode());
        // Code 0 means success; any other code yields an empty item list that still carries the
        // offset and code.
        if (queryResult.getCode() == 0) {
            // A selected index of -1 marks the final page.
            filterResult.setLastPage(queryResult.getSelectedIndex() == -1);
            if (CollectionUtils.isNotEmpty(queryResult.getContacts())) {
                for (ContactsModel contact : queryResult.getContacts()) {
                    // Personal pages also get email and company rows, because personal is passed
                    // as the search flag.
                    contactItems.addAll(buildContactItems(contact, personal));
                }
                Collections.sort(contactItems, new SortModelComparator());
            }
        }
        filterResult.setStart(startIndex);
        return filterResult;
    }

    private int getCountByMode(int group, boolean currentTabSelect) {
        // Phone-book mode counts from phone book totals; otherwise counts come from the local
        // contact table plus the source total at the limit.
        return LoginManager.isPhoneBookEnabled() ? getContactCount(group, currentTabSelect)
                : getContactCountOffline(group);
    }

    public int findContactIndex(ContactsModel contact) {
        // Returns the int from the source's insertContact.
        return getSource().insertContact(contact);
    }

    public List<SortModel> searchPhoneBook(String sourceStr) {
        // Type code 4: phone-book-aware search that also attaches each hit's phone books.
        return searchItems(sourceStr, 4);
    }

    private List<ContactsModel> searchByType(String sourceStr, int type) {
        // Stays null for an empty keyword. Keywords from searchItems are never empty, since they
        // arrive wrapped in % on both sides.
        List<ContactsModel> models = null;
        if (!TextUtils.isEmpty(sourceStr)) {
            switch (type) {
                case 0:
                    // Codes 0 to 2 use the narrower visible queries when phone books are on but
                    // the user manages none, and the broader queries otherwise.
                    models = LoginManager.isPhoneBookEnabled() && !CollectionUtils.isNotEmpty(PhoneBookSyncManager.getInstance().getManageablePhoneBooks())
                            ? DatabaseManager.getInstance().getDatabase().getContactsDao().searchVisibleBasic(sourceStr) :
                            DatabaseManager.getInstance().getDatabase().getContactsDao().searchByNumbers(sourceStr);
                    break;
                case 1:
                    models = LoginManager.isPhoneBookEnabled() && !CollectionUtils.isNotEmpty(PhoneBookSyncManager.getInstance().getManageablePhoneBooks())
                            ? DatabaseManager.getInstance().getDatabase().getContactsDao().searchVisibleWithEmail(sourceStr)
                            : DatabaseManager.getInstance().getDatabase().getContactsDao().searchAllFields(sourceStr);
                    break;
                case 2:
                    models = LoginManager.isPhoneBookEnabled() && !CollectionUtils.isNotEmpty(PhoneBookSyncManager.getInstance().getManageablePhoneBooks())
                            ? DatabaseManager.getInstance().getDatabase().getContactsDao().searchVisibleWithoutEmail(sourceStr)
                            : DatabaseManager.getInstance().getDatabase().getContactsDao().searchWithoutPermission(sourceStr);
                    break;
                case 3:
                    // Code 3 restricts the keyword search to type -1, the personal contacts.
                    models = DatabaseManager.getInstance().getDatabase().getContactsDao().searchByTypeAndKeyword(sourceStr, -1);
                    break;
                case 4:
                    // With viewable or public phone books the search ignores permission, otherwise
                    // it uses the full visible query.
                    models = CollectionUtils.isNotEmpty(PhoneBookSyncManager.getInstance().getViewableAndPublicPhoneBooks())
                            ? DatabaseManager.getInstance().getDatabase().getContactsDao().searchWithoutPermission(sourceStr)
                            : DatabaseManager.getInstance().getDatabase().getContactsDao().searchVisibleFull(sourceStr);
                    if (CollectionUtils.isNotEmpty(models)) {
                        for (ContactsModel contactsModel : models) {
                            // Attaches the phone books each hit belongs to; a contact with none
                            // keeps whatever list it had.
                            List<PhoneBookModel> phoneBooksByType = PhoneBookSyncManager.getInstance().getPhoneBooksByContactId(contactsModel.getId());
                            if (CollectionUtils.isNotEmpty(phoneBooksByType)) {
                                contactsModel.setPhoneBookModels(phoneBooksByType);
                            }
                        }
                    }
                    break;
            }

            Logger.log("searchByType contactsCount:%d, ", models.size());
            Logger.log("searchByType result:%s", models);
        }
        return models;
    }

    public ContactFilterResult buildPageForQuery(SectionEntry section) {
        // Like buildContactsPage, but the source gets the whole section, no last-page flag is set,
        // and rows carry numbers only, with no email or company rows.
        int startIndex = section.getPosition();
        ContactsQueryResult queryResult = getSource().searchPage(section);
        List<SortModel> contactItems = new ArrayList<>();
        ContactFilterResult filterResult = new ContactFilterResult(contactItems,
                queryResult.getOffset(), queryResult.getCode());
        if (queryResult.getCode() == 0) {
            if (CollectionUtils.isNotEmpty(queryResult.getContacts())) {
                for (ContactsModel contact : queryResult.getContacts()) {
                    contactItems.addAll(buildContactItems(contact, false));
                }
                Collections.sort(contactItems, new SortModelComparator());
            }
        }
        filterResult.setStart(startIndex);
        return filterResult;
    }

    private List<SortModel> searchItems(String sourceStr, int type) {
        // The keyword goes to the DAO wrapped in % on both sides; an empty keyword becomes "%%".
        sourceStr = "%" + sourceStr + "%";
        List<ContactsModel> contacts = searchByType(sourceStr, type);
        // Null, not an empty list, when nothing matches.
        List<SortModel> filterDateList = null;
        if (CollectionUtils.isNotEmpty(contacts)) {
            filterDateList = new ArrayList<>();
            for (ContactsModel contact : contacts) {
                // Search rows include email and company, so one contact can yield several rows
                // that the sort then orders.
                filterDateList.addAll(buildContactItems(contact, true));
            }
            Collections.sort(filterDateList, new SortModelComparator());
        }
        return filterDateList;
    }

    private List<? extends BaseNode> buildFlatItems(List<ContactsModel> contactsModels) {
        // Same row mapping as buildLetterSections but flat, sorted without section headers.
        ArrayList<SortModel> contactItems = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(contactsModels)) {
            for (ContactsModel contactsModel : contactsModels) {
                SortModel contactItem = new SortModel();
                contactItem.setName(contactsModel.getDisplayName());
                contactItem.setSortLetters(contactsModel.getSortLetters());
                contactItem.setObject(contactsModel);
                contactItem.setItemType(4);
                contactItems.add(contactItem);
            }
            Collections.sort(contactItems, new SortModelComparator());
        }
        return contactItems;
    }

    /**
     * Index order matches the field order in buildContactItems: business, business 2, mobile,
     * mobile 2, home, home 2, business fax, home fax, other.
     */
    public static final int[] phoneTypeLabels = new int[]{R.string.contacts_work, R.string.contacts_work2,
            R.string.cdr_mobile, R.string.contacts_mobile2, R.string.contacts_home,
            R.string.contacts_home2, R.string.contacts_work_fax, R.string.contacts_home_fax,
            R.string.public_other};

    /**
     * get Contact SortModels, one for each number the contact has
     *
     * @param contactsModel the contact
     * @param isSearch true is in search result could add email and company
     */
    public List<SortModel> buildContactItems(ContactsModel contactsModel, boolean isSearch) {
        // Each row made for the contact shares this one PinyinModel instance.
        List<SortModel> contactItems = new ArrayList<>();
        PinyinModel pinyinModel = new PinyinModel();
        String dName = contactsModel.getDisplayName();
        // Needs non-empty sort letters; only the first character is kept as the first letter.
        pinyinModel.setFirstLetter(contactsModel.getSortLetters().charAt(0));
        pinyinModel.setPinyin(contactsModel.getDisplayNamePinyin());
        pinyinModel.setAcronym(contactsModel.getDisplayNameAcronym());
        pinyinModel.setPinyinNum(contactsModel.getDisplayNamePinyinNum());
        pinyinModel.setAcronymNum(contactsModel.getDisplayNameAcronymNum());
        // The stored positions string is parsed as a JSON array of integers, and the list is cast
        // to ArrayList for the setter.
        pinyinModel.setAcronymLenList((ArrayList<Integer>) JSON.parseArray(contactsModel.getDisplayNamePinyinPosition(), Integer.class));
        // Rows come out in field order, one per non-empty number. Example: a contact with a
        // mobile, a home number and an email gives three rows when isSearch is set, and two rows
        // otherwise.
        if (!TextUtils.isEmpty(contactsModel.getBusinessnum())) {
            SortModel contactItem = new SortModel();
            contactItem.setName(dName);
            contactItem.setPinyinModel(pinyinModel);
            contactItem.setNumber(contactsModel.getBusinessnum());
            contactItem.setObject(contactsModel);
            contactItem.setType(phoneTypeLabels[0]);
            contactItem.setItemType(4);
            contactItems.add(contactItem);
        }
        if (!TextUtils.isEmpty(contactsModel.getBusinessnum2())) {
            SortModel contactItem = new SortModel();
            contactItem.setName(dName);
            contactItem.setPinyinModel(pinyinModel);
            contactItem.setNumber(contactsModel.getBusinessnum2());
            contactItem.setObject(contactsModel);
            contactItem.setType(phoneTypeLabels[1]);
            contactItem.setItemType(4);
            contactItems.add(contactItem);
        }
        if (!TextUtils.isEmpty(contactsModel.getMobile())) {
            SortModel contactItem = new SortModel();
            contactItem.setName(dName);
            contactItem.setPinyinModel(pinyinModel);
            contactItem.setNumber(contactsModel.getMobile());
            contactItem.setObject(contactsModel);
            contactItem.setType(phoneTypeLabels[2]);
            contactItem.setItemType(4);
            contactItems.add(contactItem);
        }
        if (!TextUtils.isEmpty(contactsModel.getMobile2())) {
            SortModel contactItem = new SortModel();
            contactItem.setName(dName);
            contactItem.setPinyinModel(pinyinModel);
            contactItem.setNumber(contactsModel.getMobile2());
            contactItem.setObject(contactsModel);
            contactItem.setType(phoneTypeLabels[3]);
            contactItem.setItemType(4);
            contactItems.add(contactItem);
        }
        if (!TextUtils.isEmpty(contactsModel.getHomenum())) {
            SortModel contactItem = new SortModel();
            contactItem.setName(dName);
            contactItem.setPinyinModel(pinyinModel);
            contactItem.setNumber(contactsModel.getHomenum());
            contactItem.setObject(contactsModel);
            contactItem.setType(phoneTypeLabels[4]);
            contactItem.setItemType(4);
            contactItems.add(contactItem);
        }
        if (!TextUtils.isEmpty(contactsModel.getHomenum2())) {
            SortModel contactItem = new SortModel();
            contactItem.setName(dName);
            contactItem.setPinyinModel(pinyinModel);
            contactItem.setNumber(contactsModel.getHomenum2());
            contactItem.setObject(contactsModel);
            contactItem.setType(phoneTypeLabels[5]);
            contactItem.setItemType(4);
            contactItems.add(contactItem);
        }
        if (!TextUtils.isEmpty(contactsModel.getBusinessfax())) {
            SortModel contactItem = new SortModel();
            contactItem.setName(dName);
            contactItem.setPinyinModel(pinyinModel);
            contactItem.setNumber(contactsModel.getBusinessfax());
            contactItem.setObject(contactsModel);
            contactItem.setType(phoneTypeLabels[6]);
            contactItem.setItemType(4);
            contactItems.add(contactItem);
        }
        if (!TextUtils.isEmpty(contactsModel.getHomefax())) {
            SortModel contactItem = new SortModel();
            contactItem.setName(dName);
            contactItem.setPinyinModel(pinyinModel);
            contactItem.setNumber(contactsModel.getHomefax());
            contactItem.setObject(contactsModel);
            contactItem.setType(phoneTypeLabels[7]);
            contactItem.setItemType(4);
            contactItems.add(contactItem);
        }
        if (!TextUtils.isEmpty(contactsModel.getOthernum())) {
            SortModel contactItem = new SortModel();
            contactItem.setName(dName);
            contactItem.setPinyinModel(pinyinModel);
            contactItem.setNumber(contactsModel.getOthernum());
            contactItem.setObject(contactsModel);
            contactItem.setType(phoneTypeLabels[8]);
            contactItem.setItemType(4);
            contactItems.add(contactItem);
        }
        // The email and the company text go into the number field so that they show in the same
        // row layout.
        if (isSearch && !TextUtils.isEmpty(contactsModel.getEmail())) {
            SortModel contactItem = new SortModel();
            contactItem.setName(dName);
            contactItem.setPinyinModel(pinyinModel);
            contactItem.setNumber(contactsModel.getEmail());
            contactItem.setObject(contactsModel);
            contactItem.setType(R.string.feedback_email);
            contactItem.setItemType(4);
            contactItems.add(contactItem);
        }
        if (isSearch && !TextUtils.isEmpty(contactsModel.getCompany())) {
            SortModel contactItem = new SortModel();
            contactItem.setName(dName);
            contactItem.setPinyinModel(pinyinModel);
            contactItem.setNumber(contactsModel.getCompany());
            contactItem.setObject(contactsModel);
            contactItem.setType(R.string.contacts_company);
            contactItem.setItemType(4);
            contactItems.add(contactItem);
        }
        return contactItems;
    }

    public ContactsModel getContactAt(int total, int position) {
        // Delegates to the source with the caller's total and position.
        return getSource().getContactAt(total, position);
    }

    public List<? extends BaseNode> getSections(List<ContactsModel> personContactModels, boolean isGrouped) {
        // Grouped lists get letter sections with headers; otherwise the rows are flat.
        return isGrouped ? buildLetterSections(personContactModels) : buildFlatItems(personContactModels);
    }

    public ContactsModel findContact(String strSearItem, boolean byName) {
        // At the limit the source does the lookup; otherwise it is a local query.
        if (isLimitReached())
            return getSource().findContactByNumber(strSearItem, byName);
        else {
            if (LoginManager.isPSeriesLogin()) {
                // P-series logins use the visible-first query when phone books are on but none are
                // manageable, and the latest-match query otherwise; other logins get the first
                // ascending user-contact match.
                return LoginManager.isPhoneBookEnabled() && !CollectionUtils.isNotEmpty(PhoneBookSyncManager.getInstance().getManageablePhoneBooks())
                        ? DatabaseManager.getInstance().getDatabase().getContactsDao().findFirstVisibleByKeyword(strSearItem) :
                        DatabaseManager.getInstance().getDatabase().getContactsDao().findLatestByKeyword(strSearItem);
            } else {
                return DatabaseManager.getInstance().getDatabase().getContactsDao().findFirstAscUserByKeyword(strSearItem);
            }
        }
    }

    public void resetSource() {
        // The next getSource call picks the strategy again from the current login series.
        source = null;
    }

    /**
     * The company contacts kept in memory; emptied when the company permission is lost.
     */
    private final List<ContactsModel> contactsCache = new ArrayList<>();
    /**
     * Only stored and read here; no method of this manager sets it on its own.
     */
    private volatile boolean syncing;
    /**
     * -1 while a sync runs, then 0 for success or 1 for failure. The phone book sync reports on the
     * same state.
     */
    private volatile int syncState;

    /**
     * Hands out the live list, not a copy, so whatever a caller changes in it changes the cache
     * every caller sees.
     */
    public List<ContactsModel> getContactsCache() {
        return contactsCache;
    }

    public boolean isSyncing() {
        return syncing;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public int getSyncState() {
        return syncState;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }
}
