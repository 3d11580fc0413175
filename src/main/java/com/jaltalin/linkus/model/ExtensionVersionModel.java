package com.jaltalin.linkus.model;

/**
 * The photo version of one extension as the PBX reports it, with the photo's address.
 */
public class ExtensionVersionModel {
    private String extension;
    private String photoAddr;
    private int version;

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getPhotoAddr() {
        return photoAddr;
    }

    public void setPhotoAddr(String photoAddr) {
        this.photoAddr = photoAddr;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
