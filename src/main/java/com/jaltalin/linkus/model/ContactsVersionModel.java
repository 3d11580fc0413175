/*
 * Keeps the contacts sync bookkeeping as one row that is read, changed through the setters and
 * written back by Room. Company and personal contacts each have their own group of four values (a
 * max id, a deleted max id, a deleted min id and an update time), so a change to one kind leaves
 * the other's cursor intact.
 */
package com.jaltalin.linkus.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity for table "contacts_version": the sync cursors of company and personal contacts,
 * the company permission, whether the contact limit was reached and the selected contacts group
 * (-2 all, -1 personal, otherwise a phone book id). An id of 0 means not stored yet.
 */
@Entity(tableName = "contacts_version")
public class ContactsVersionModel {
    /**
     * With autoGenerate, Room treats 0 as unset and assigns a new id on insert, so a model that
     * still has id 0 adds a second row instead of replacing the stored one.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String companyPermission;
    /**
     * Each cursor value is replaced whole by its setter; nothing here compares a new value with
     * the old one, so a lower value passed in moves the cursor back.
     */
    private int companyMaxId;
    private int delCompanyMaxId;
    private int delCompanyMinId;
    private long companyUpdateTime;
    private int personalMaxId;
    private int delPersonalMaxId;
    private int delPersonalMinId;
    private long personalUpdateTime;
    /**
     * Room stores the boolean as an integer column, so the default "0" reads back as false.
     */
    @ColumnInfo(defaultValue = "0")
    private boolean reachLimit;
    /** A new row starts on "all", as the selection does while no row is stored. */
    @ColumnInfo(defaultValue = "0")
    private int contactsGroup = -2;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCompanyPermission() {
        return companyPermission;
    }

    public void setCompanyPermission(String companyPermission) {
        this.companyPermission = companyPermission;
    }

    public int getCompanyMaxId() {
        return companyMaxId;
    }

    public void setCompanyMaxId(int companyMaxId) {
        this.companyMaxId = companyMaxId;
    }

    public int getDelCompanyMaxId() {
        return delCompanyMaxId;
    }

    public void setDelCompanyMaxId(int delCompanyMaxId) {
        this.delCompanyMaxId = delCompanyMaxId;
    }

    public int getDelCompanyMinId() {
        return delCompanyMinId;
    }

    public void setDelCompanyMinId(int delCompanyMinId) {
        this.delCompanyMinId = delCompanyMinId;
    }

    public long getCompanyUpdateTime() {
        return companyUpdateTime;
    }

    public void setCompanyUpdateTime(long companyUpdateTime) {
        this.companyUpdateTime = companyUpdateTime;
    }

    public int getPersonalMaxId() {
        return personalMaxId;
    }

    public void setPersonalMaxId(int personalMaxId) {
        this.personalMaxId = personalMaxId;
    }

    public int getDelPersonalMaxId() {
        return delPersonalMaxId;
    }

    public void setDelPersonalMaxId(int delPersonalMaxId) {
        this.delPersonalMaxId = delPersonalMaxId;
    }

    public int getDelPersonalMinId() {
        return delPersonalMinId;
    }

    public void setDelPersonalMinId(int delPersonalMinId) {
        this.delPersonalMinId = delPersonalMinId;
    }

    public long getPersonalUpdateTime() {
        return personalUpdateTime;
    }

    public void setPersonalUpdateTime(long personalUpdateTime) {
        this.personalUpdateTime = personalUpdateTime;
    }

    public boolean isReachLimit() {
        return reachLimit;
    }

    public void setReachLimit(boolean reachLimit) {
        this.reachLimit = reachLimit;
    }

    public int getContactsGroup() {
        return contactsGroup;
    }

    /**
     * Takes any int; the value is not checked against existing phone book ids here.
     */
    public void setContactsGroup(int contactsGroup) {
        this.contactsGroup = contactsGroup;
    }
}
