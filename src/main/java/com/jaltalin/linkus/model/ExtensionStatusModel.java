/*
 * Carries one extension's status and presence data as a plain mutable holder with getters and
 * setters; extId defaults to -1, extension to "" and status to 0, while the presence fields start
 * as null or 0.
 */
package com.jaltalin.linkus.model;

public class ExtensionStatusModel {

    private int extId = -1;
    private String extension = "";
    /**
     * Stays 0 until setStatus is called; 0 is one of the codes that the toString legend lists.
     */
    private int status = 0;
    private String presenceId;
    private String presencePrefix;
    private int presenceSrc;

    public int getExtId() {
        return extId;
    }

    public String getExtension() {
        return extension;
    }

    public int getStatus() {
        return status;
    }

    public String getPresenceId() {
        return presenceId;
    }

    public void setExtId(int extId) {
        this.extId = extId;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPresenceId(String presenceId) {
        this.presenceId = presenceId;
    }

    public String getPresencePrefix() {
        return presencePrefix;
    }

    public void setPresencePrefix(String presencePrefix) {
        this.presencePrefix = presencePrefix;
    }

    public int getPresenceSrc() {
        return presenceSrc;
    }

    public void setPresenceSrc(int presenceSrc) {
        this.presenceSrc = presenceSrc;
    }

    @Override
    public String toString() {
        // Appends a fixed legend of the status codes 0, 2 and 4 after the fields; extId,
        // presencePrefix and presenceSrc are left out of the output.
        return "ExtensionStatusModel [extension=" + extension + ", status=" + status + ", presenceId=" + presenceId + "]  status:0.空闲 2.忙 4.不可达";
    }


}
