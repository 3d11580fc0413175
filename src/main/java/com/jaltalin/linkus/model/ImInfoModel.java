/*
 * Holds the IM credentials and settings of the current user; every value, imRevokeTime and
 * imfilesize too, is a String, so any numeric use has to parse it first.
 */
package com.jaltalin.linkus.model;

/**
 * The IM account of the logged-in user. It is stored as JSON (its property names are the keys),
 * encrypted, under "im_info".
 */
public class ImInfoModel {
    /**
     * Because the stored JSON uses the property names as keys, renaming a field or accessor leaves
     * data saved under the old name unread into it.
     */
    private String imId;
    /**
     * Held in memory as plain text; the encryption applies to the stored JSON only.
     */
    private String imToken;
    private String imAppkey;
    private String imType;
    private String imStatus;
    private String imRevokeTime;
    private String imfilesize;

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public String getImAppkey() {
        return imAppkey;
    }

    public void setImAppkey(String imAppkey) {
        this.imAppkey = imAppkey;
    }

    public String getImType() {
        return imType;
    }

    public void setImType(String imType) {
        this.imType = imType;
    }

    public String getImStatus() {
        return imStatus;
    }

    public void setImStatus(String imStatus) {
        this.imStatus = imStatus;
    }

    public String getImRevokeTime() {
        return imRevokeTime;
    }

    public void setImRevokeTime(String imRevokeTime) {
        this.imRevokeTime = imRevokeTime;
    }

    public String getImfilesize() {
        return imfilesize;
    }

    public void setImfilesize(String imfilesize) {
        this.imfilesize = imfilesize;
    }
}
