/*
 * Holds what a ContactsSource returns for one page or search: a status code (0 is success for
 * ContactsManager), the offset, a total, the contacts and a selected index. Only the code is set
 * by the constructor; the other fields keep their defaults of 0 or null until their setters run.
 */
package com.jaltalin.linkus.manager.contacts;

import com.jaltalin.linkus.model.ContactsModel;

import java.util.List;

public class ContactsQueryResult {
    public ContactsQueryResult(int code) {
        this.code = code;
    }

    private int offset;
    private int total;
    private List<ContactsModel> contacts;
    /**
     * ContactsManager.buildContactsPage treats -1 as the last page, so the default 0 means more
     * pages follow.
     */
    private int selectedIndex;
    private int code;

    public int getCode() {
        return code;
    }

    public List<ContactsModel> getContacts() {
        return contacts;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getTotal() {
        return total;
    }

    public int getOffset() {
        return offset;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setContacts(List<ContactsModel> contacts) {
        this.contacts = contacts;
    }

    // The value is ignored
    public void setReserved(int reserved) {
    }


}
