/*
 * Pairs a contact filter result with the search keyword, both stored as passed in and exposed
 * read-only.
 */
package com.jaltalin.linkus.holder;

import com.jaltalin.linkus.business.main.contact.ContactFilterResult;

public class ContactSearchParams {

    private ContactFilterResult contact;

    private String keyword;

    public ContactSearchParams(ContactFilterResult contact, String keyword) {
        this.contact = contact;
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public ContactFilterResult getContact() {
        return contact;
    }

}
