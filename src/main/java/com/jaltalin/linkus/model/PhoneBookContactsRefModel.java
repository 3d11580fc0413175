/*
 * Each row links one pid to one cid in Room's phonebook_contacts_ref table. The pair is the
 * composite key, so the same pair can be stored only once. Both columns are indexed, so lookups by
 * either side avoid a full scan.
 */
package com.jaltalin.linkus.model;

import androidx.room.Entity;
import androidx.room.Index;

@Entity(primaryKeys = {"pid", "cid"}, tableName = "phonebook_contacts_ref", indices = {@Index(value = "pid"), @Index(value = "cid")})
public class PhoneBookContactsRefModel {
    private int pid;
    private int cid;

    public int getCid() {
        return cid;
    }

    public int getPid() {
        return pid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
