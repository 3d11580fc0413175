/*
 * Holds playback and list-selection state in one process-wide object shared by every caller of
 * getInstance(). The state covers the current tag, the record and page indices, the counts and the
 * status flags. Setters store values without validation, and clearState() puts the fields back to
 * their defaults.
 */
package com.jaltalin.linkus.business.media.sample;

import com.jaltalin.linkus.libs.e.logging.Logger;

public class StateInfo {
    private static StateInfo instance;
    private String tag;
    /**
     * -1 means no record is selected; clearState restores this value.
     */
    private int recordIndex = -1;
    private int pageIndex = 0;
    private int totalCount = 0;

    private boolean ready;
    private boolean completed;
    /**
     * -1 likewise stands for no selection.
     */
    private int selectedId = -1;
    private boolean deleting = false;
    private int pendingCount;

    public static StateInfo getInstance() {
        // Created on first call, without any locking.
        if (instance == null) {
            instance = new StateInfo();
        }
        return instance;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setRecordIndex(int recordIndex) {
        this.recordIndex = recordIndex;
    }

    public int getRecordIndex() {
        return recordIndex;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getTag() {
        return tag;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isDeleting() {
        return deleting;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setDeleting(boolean deleting) {
        this.deleting = deleting;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public void setPendingCount(int pendingCount) {

        this.pendingCount = pendingCount;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setRepeat(boolean repeat) {
    }

    public void clearState() {
        Logger.info("StateInfo clearState");

        ready = false;
        // The tag is reset to an empty string, whereas a fresh instance starts with null, so a tag
        // comparison can give different results before and after a clear.
        tag = "";
        recordIndex = -1;
        pageIndex = 0;
        totalCount = 0;
        completed = false;
        selectedId = -1;
        deleting = false;
        pendingCount = 0;
    }
}
