package com.jaltalin.linkus.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity for table "linkedid": a call's linked id and start time, kept so that a call already
 * handled is recognised again, with its handling and notification states.
 */
@Entity(tableName = "linkedid")
public class LinkedIdModel {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private Long id;
    @ColumnInfo(name = "linked_id")
    private String linkedId;
    private int state;
    private int noticationStatus;
    private Long startTimestamp;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLinkedId() {
        return linkedId;
    }

    public void setLinkedId(String linkedId) {
        this.linkedId = linkedId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getNoticationStatus() {
        return noticationStatus;
    }

    public void setNoticationStatus(int noticationStatus) {
        this.noticationStatus = noticationStatus;
    }

    public Long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(Long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }
}
