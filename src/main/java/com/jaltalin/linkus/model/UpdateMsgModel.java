package com.jaltalin.linkus.model;

import java.io.Serializable;

/**
 * The result of an update check: the latest version, its description, where to download it and
 * whether the installed version must be updated.
 */
public class UpdateMsgModel implements Serializable {
    private String latestVersion;
    private String description;
    private String downloadFileUrl;
    private boolean needToUpdate;

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadFileUrl() {
        return downloadFileUrl;
    }

    public void setDownloadFileUrl(String downloadFileUrl) {
        this.downloadFileUrl = downloadFileUrl;
    }

    public boolean isNeedToUpdate() {
        return needToUpdate;
    }

    public void setNeedToUpdate(boolean needToUpdate) {
        this.needToUpdate = needToUpdate;
    }
}
