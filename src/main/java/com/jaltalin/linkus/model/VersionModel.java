package com.jaltalin.linkus.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity for table "clientversion": the client data version last synced from the PBX and the
 * IM status. VersionCache keeps the table to one row.
 */
@Entity(tableName = "clientversion")
public class VersionModel {
    @PrimaryKey(autoGenerate = true)
    private Long id;
    private int clientVersion;
    private String updateTime;
    private String imStatus;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getImStatus() {
        return imStatus;
    }

    public void setImStatus(String imStatus) {
        this.imStatus = imStatus;
    }
}
