/*
 * Holds the fields of one bug report as mutable state that the detail screen fills in one setter
 * at a time and then hands to the presenter. The manual flag is fixed by the constructor and has
 * no setter. The platform is a constant that is not stored.
 */
package com.jaltalin.linkus.business.setting.bugreport;

public class BugReportData {
    /**
     * Set only by the constructor and read through isManual; the submit path on the detail screen
     * always passes false.
     */
    private boolean manual;
    private String email;
    private String issueCode;
    private String description;
    private String deviceInfo;
    private String appVersion;
    private String serverVersion;
    private String os;
    /**
     * On the submit path this holds System.currentTimeMillis(), and the same value is embedded in
     * the file name and the token input.
     */
    private long timestamp;
    private String fileName;
    /**
     * On the submit path this is HashUtils.sha256 of the file name, timestamp, issue code, email
     * and the SDK bug-report key, concatenated in that order.
     */
    private String token;
    /**
     * Holds the user-chosen time as display text from the time view, separate from the numeric
     * timestamp.
     */
    private String reportTime;
    private String pbxIdentify;
    private String fileUrl;

    public BugReportData(boolean manual) {
        this.manual = manual;
    }

    /**
     * Returns a fixed value for every instance; there is no field or setter behind it.
     */
    public String getPlatform() {
        return "Android";
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getReportTime() {
        return this.reportTime;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getDeviceInfo() {
        return this.deviceInfo;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setIssueCode(String issueCode) {
        this.issueCode = issueCode;
    }

    public String getIssueCode() {
        return this.issueCode;
    }

    /**
     * The parameter name differs from the field, but the value goes to serverVersion; the submit
     * path passes the login result's version.
     */
    public void setServerVersion(String allocatedVersion) {
        this.serverVersion = allocatedVersion;
    }

    public String getServerVersion() {
        return this.serverVersion;
    }

    public void setPbxIdentify(String pbxIdentify) {
        this.pbxIdentify = pbxIdentify;
    }

    public String getPbxIdentify() {
        return this.pbxIdentify;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOs() {
        return this.os;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileUrl() {
        return this.fileUrl;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public boolean isManual() {
        return this.manual;
    }
}
