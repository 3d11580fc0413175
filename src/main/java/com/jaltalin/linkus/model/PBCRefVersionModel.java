package com.jaltalin.linkus.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity for table "pb_contacts_ref_version": the version of the phone book to contact
 * relations last synced, and whether the relation limit was reached (1) or not (0). An id of 0
 * means not stored yet.
 */
@Entity(tableName = "pb_contacts_ref_version")
public class PBCRefVersionModel {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private int reach_limit;
    private String version;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getReach_limit() {
        return reach_limit;
    }

    public void setReach_limit(int reach_limit) {
        this.reach_limit = reach_limit;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
