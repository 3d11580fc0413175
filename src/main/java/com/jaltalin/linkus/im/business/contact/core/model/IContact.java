package com.jaltalin.linkus.im.business.contact.core.model;

/**
 * A contact a picker row shows: type 1 is a buddy, 2 a team, 3 a team member.
 */
public interface IContact {
    String getContactId();

    int getContactType();

    String getDisplayName();
}
