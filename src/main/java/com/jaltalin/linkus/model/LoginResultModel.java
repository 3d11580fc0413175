/*
 * Carries a flat set of mostly string values as a Room entity in the login_result table, one row
 * per stored instance. Callers fill it through the setters, and Room reads and writes each stored
 * column through the matching getter and setter pair, so a stored field without both accessors
 * would break Room's generated code. Fields marked @Ignore exist only in memory and are never
 * written to the table, although Java serialization still carries them. equals and hashCode
 * compare the stored values but leave out the key, codec and every ignored field.
 */
package com.jaltalin.linkus.model;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.Objects;

@Entity(tableName = "login_result")
public class LoginResultModel implements Serializable {
    /**
     * Fixed so that serialized copies stay readable across edits to the class; changing this
     * number makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 753426578636889035L;

    @Ignore
    private String errmsg;

    /**
     * Ignored like errmsg; an object loaded from Room reads 0 here until setRet is called.
     */
    @Ignore
    private int ret;

    /**
     * Boxed Long so that null can mean unsaved: with autoGenerate, Room treats a null key on
     * insert as unset and assigns the next row id.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    private String os;
    private String sn;
    private String version;
    private String srveaskey;
    private String recordcode;
    private String sipport;
    private String sippasswd;
    private String sipAddress;
    private String sipmappingport;
    private String timezone;
    private String registername;
    private String userName;
    private String transport;
    private String strp;
    private String firebase;
    private String supportpresence;
    private String showPrivacyPolicy;
    private String imId;
    private String imToken;
    private String imAppkey;
    private String imType;
    private String imStatus;
    private String imRevokeTime;
    private String imFileSize;

    private String lcsLogin;

    private String registerIp;
    private String registerPort;
    private String pcLogin;
    private String strongPwd;
    private String realIpAddr;
    private String apiversion;
    /**
     * Primitive int, so it defaults to 0 when never set and maps to a non-null column; equals
     * compares it with == directly.
     */
    private int supportVersion;
    private String serverType;
    private String nameDisplayFmt;
    private String gdprConfirmTime;
    /**
     * Also a primitive defaulting to 0; equals passes it to Objects.equals, which boxes both sides
     * yet still compares them by value.
     */
    private int supportMultiCall;
    private String ctlRecord;

    @Ignore
    private String lastCdrId;
    @Ignore
    private String oldSn;

    private String firstStartTime;
    /**
     * Stored in the table and printed by toString, yet both equals and hashCode skip it, so two
     * objects differing only here compare equal and hash the same.
     */
    private String codec;
    private int pApiVersion;
    private String phoneBookStatus;
    private String viewRecord;

    /**
     * resetAppData and pwderrtimes follow the same rule; pwderrtimes reads 0 on any object Room
     * loads.
     */
    @Ignore
    private String resetAppData;
    @Ignore
    private int pwderrtimes;


    /**
     * Room can build an instance through this empty constructor and then fill each stored column
     * with its setter; every string starts null and every int starts at 0.
     */
    public LoginResultModel() {
    }

    public void setCtlRecord(String ctlRecord) {
        this.ctlRecord = ctlRecord;
    }

    public String getCtlRecord() {
        return ctlRecord;
    }


    public void setFirebase(String firebase) {
        this.firebase = firebase;
    }

    public String getFirebase() {
        return firebase;
    }

    public String getStrp() {
        return strp;
    }

    public void setStrp(String strp) {
        this.strp = strp;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOs() {
        return os;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setSrveaskey(String srveaskey) {
        this.srveaskey = srveaskey;
    }

    public String getSrveaskey() {
        return srveaskey;
    }

    public void setRecordcode(String recordcode) {
        this.recordcode = recordcode;
    }

    public String getRecordcode() {
        return recordcode;
    }

    /**
     * Stored as given with no number check, so an empty, null or non-numeric string reaches the
     * table unchanged and is compared as text in equals.
     */
    public void setSipport(String sipport) {
        this.sipport = sipport;
    }

    public String getSipport() {
        return sipport;
    }

    public void setSippasswd(String sippasswd) {
        this.sippasswd = sippasswd;
    }

    public String getSippasswd() {
        return sippasswd;
    }

    public void setSipAddress(String sipAddress) {
        this.sipAddress = sipAddress;
    }

    public String getSipAddress() {
        return sipAddress;
    }

    public void setSipmappingport(String sipmappingport) {
        this.sipmappingport = sipmappingport;
    }

    public String getSipmappingport() {
        return sipmappingport;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setRegistername(String registername) {
        this.registername = registername;
    }

    public String getRegistername() {
        return registername;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public String getTransport() {
        return transport;
    }

    public String getSupportpresence() {
        return supportpresence;
    }

    public String getShowPrivacyPolicy() {
        return showPrivacyPolicy;
    }

    public void setShowPrivacyPolicy(String showPrivacyPolicy) {
        this.showPrivacyPolicy = showPrivacyPolicy;
    }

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

    public String getImFileSize() {
        return imFileSize;
    }

    public void setImFileSize(String imFileSize) {
        this.imFileSize = imFileSize;
    }

    public void setSupportpresence(String supportpresence) {
        this.supportpresence = supportpresence;
    }

    public String getLastCdrId() {
        return lastCdrId;
    }

    public void setLastCdrId(String lastCdrId) {
        this.lastCdrId = lastCdrId;
    }


    public String getOldSn() {
        return oldSn;
    }

    public void setOldSn(String oldSn) {
        this.oldSn = oldSn;
    }

    public String getLcsLogin() {
        return lcsLogin;
    }

    public void setLcsLogin(String lcsLogin) {
        this.lcsLogin = lcsLogin;
    }

    public String getRegisterIp() {
        return registerIp;
    }

    public void setRegisterIp(String registerIp) {
        this.registerIp = registerIp;
    }

    public String getRegisterPort() {
        return registerPort;
    }

    public void setRegisterPort(String registerPort) {
        this.registerPort = registerPort;
    }

    public String getPcLogin() {
        return pcLogin;
    }

    public void setPcLogin(String pcLogin) {
        this.pcLogin = pcLogin;
    }

    public String getStrongPwd() {
        return strongPwd;
    }

    public void setStrongPwd(String strongPwd) {
        this.strongPwd = strongPwd;
    }

    public String getRealIpAddr() {
        return realIpAddr;
    }

    public void setRealIpAddr(String realIpAddr) {
        this.realIpAddr = realIpAddr;
    }

    public String getApiversion() {
        return apiversion;
    }

    public void setApiversion(String apiversion) {
        this.apiversion = apiversion;
    }

    public int getSupportVersion() {
        return supportVersion;
    }

    public void setSupportVersion(int supportVersion) {
        this.supportVersion = supportVersion;
    }

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public String getNameDisplayFmt() {
        return nameDisplayFmt;
    }

    public void setNameDisplayFmt(String nameDisplayFmt) {
        this.nameDisplayFmt = nameDisplayFmt;
    }

    public String getGdprConfirmTime() {
        return gdprConfirmTime;
    }

    public void setGdprConfirmTime(String gdprConfirmTime) {
        this.gdprConfirmTime = gdprConfirmTime;
    }

    public int getSupportMultiCall() {
        return supportMultiCall;
    }

    public void setSupportMultiCall(int supportMultiCall) {
        this.supportMultiCall = supportMultiCall;
    }

    public void setResetAppData(String resetAppData) {
        this.resetAppData = resetAppData;
    }

    public String getResetAppData() {
        return resetAppData;
    }

    public int getPwderrtimes() {
        return pwderrtimes;
    }

    public void setPwderrtimes(int pwderrtimes) {
        this.pwderrtimes = pwderrtimes;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getRet() {
        return ret;
    }


    /**
     * Room does not write the generated key back into the object it inserts; the insert call
     * returns it, so this stays null on that object and holds a value only after setId or a load
     * from the table.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Kept as text: no date parsing or format check happens here, so whatever string is set is
     * exactly what the column holds.
     */
    public void setFirstStartTime(String firstStartTime) {
        this.firstStartTime = firstStartTime;
    }

    public String getFirstStartTime() {
        return firstStartTime;
    }

    public String getCodec() {
        return codec;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public int getPApiVersion() {
        return pApiVersion;
    }

    public void setPApiVersion(int pApiVersion) {
        this.pApiVersion = pApiVersion;
    }

    public String getPhoneBookStatus() {
        return phoneBookStatus;
    }

    public void setPhoneBookStatus(String phoneBookStatus) {
        this.phoneBookStatus = phoneBookStatus;
    }

    public String getViewRecord() {
        return viewRecord;
    }

    public void setViewRecord(String viewRecord) {
        this.viewRecord = viewRecord;
    }

    @Override
    public boolean equals(Object o) {
        // Same reference skips the long field-by-field chain.
        if (this == o) return true;
        // Compares exact classes rather than using instanceof, so an instance of a subclass never
        // equals a LoginResultModel, which keeps equals symmetric.
        if (o == null || LoginResultModel.class != o.getClass()) return false;
        LoginResultModel that = (LoginResultModel) o;
        // Objects.equals treats two nulls as equal and null against a value as unequal, so an
        // unset string matches only another unset string; the && chain stops at the first
        // mismatch.
        return supportVersion == that.supportVersion &&
                Objects.equals(os, that.os) &&
                Objects.equals(sn, that.sn) &&
                Objects.equals(version, that.version) &&
                Objects.equals(srveaskey, that.srveaskey) &&
                Objects.equals(recordcode, that.recordcode) &&
                Objects.equals(sipport, that.sipport) &&
                Objects.equals(sippasswd, that.sippasswd) &&
                Objects.equals(sipAddress, that.sipAddress) &&
                Objects.equals(sipmappingport, that.sipmappingport) &&
                Objects.equals(timezone, that.timezone) &&
                Objects.equals(registername, that.registername) &&
                Objects.equals(userName, that.userName) &&
                Objects.equals(transport, that.transport) &&
                Objects.equals(strp, that.strp) &&
                Objects.equals(firebase, that.firebase) &&
                Objects.equals(supportpresence, that.supportpresence) &&
                Objects.equals(showPrivacyPolicy, that.showPrivacyPolicy) &&
                Objects.equals(imId, that.imId) &&
                Objects.equals(imToken, that.imToken) &&
                Objects.equals(imAppkey, that.imAppkey) &&
                Objects.equals(imType, that.imType) &&
                Objects.equals(imStatus, that.imStatus) &&
                Objects.equals(imRevokeTime, that.imRevokeTime) &&
                Objects.equals(imFileSize, that.imFileSize) &&
                Objects.equals(lcsLogin, that.lcsLogin) &&
                Objects.equals(registerIp, that.registerIp) &&
                Objects.equals(registerPort, that.registerPort) &&
                Objects.equals(pcLogin, that.pcLogin) &&
                Objects.equals(strongPwd, that.strongPwd) &&
                Objects.equals(realIpAddr, that.realIpAddr) &&
                Objects.equals(apiversion, that.apiversion) &&
                Objects.equals(serverType, that.serverType) &&
                Objects.equals(nameDisplayFmt, that.nameDisplayFmt) &&
                Objects.equals(gdprConfirmTime, that.gdprConfirmTime) &&
                Objects.equals(supportMultiCall, that.supportMultiCall) &&
                Objects.equals(firstStartTime, that.firstStartTime) &&
                Objects.equals(pApiVersion, that.pApiVersion) &&
                Objects.equals(ctlRecord, that.ctlRecord) &&
                Objects.equals(viewRecord, that.viewRecord) &&
                Objects.equals(phoneBookStatus, that.phoneBookStatus);
    }

    /**
     * Hashes exactly the fields equals compares, so equal objects share a hash; a field added to
     * one method but not the other breaks lookups in HashMap and HashSet.
     */
    @Override
    public int hashCode() {
        return Objects.hash(os, sn, version, srveaskey, recordcode, sipport, sippasswd, sipAddress, sipmappingport, timezone, registername, userName, transport, strp, firebase, supportpresence, showPrivacyPolicy, imId, imToken, imAppkey, imType, imStatus, imRevokeTime, imFileSize, lcsLogin, registerIp, registerPort, pcLogin, strongPwd, realIpAddr, apiversion, supportVersion, serverType, nameDisplayFmt, gdprConfirmTime, supportMultiCall, ctlRecord, firstStartTime, pApiVersion, phoneBookStatus, viewRecord);
    }

    @Override
    public String toString() {
        return "LoginResultModel{" +
                "id=" + id +
                ", os='" + os + '\'' +
                ", sn='" + sn + '\'' +
                ", version='" + version + '\'' +
                ", srveaskey='" + srveaskey + '\'' +
                ", recordcode='" + recordcode + '\'' +
                ", sipport='" + sipport + '\'' +
                ", sippasswd='" + sippasswd + '\'' +
                ", sipAddress='" + sipAddress + '\'' +
                ", sipmappingport='" + sipmappingport + '\'' +
                ", timezone='" + timezone + '\'' +
                ", registername='" + registername + '\'' +
                ", userName='" + userName + '\'' +
                ", transport='" + transport + '\'' +
                ", strp='" + strp + '\'' +
                ", firebase='" + firebase + '\'' +
                ", supportpresence='" + supportpresence + '\'' +
                ", showPrivacyPolicy='" + showPrivacyPolicy + '\'' +
                ", imId='" + imId + '\'' +
                ", imToken='" + imToken + '\'' +
                ", imAppkey='" + imAppkey + '\'' +
                ", imType='" + imType + '\'' +
                ", imStatus='" + imStatus + '\'' +
                ", imRevokeTime='" + imRevokeTime + '\'' +
                ", imFileSize='" + imFileSize + '\'' +
                ", lcsLogin='" + lcsLogin + '\'' +
                ", registerIp='" + registerIp + '\'' +
                ", registerPort='" + registerPort + '\'' +
                ", pcLogin='" + pcLogin + '\'' +
                ", strongPwd='" + strongPwd + '\'' +
                ", realIpAddr='" + realIpAddr + '\'' +
                ", apiversion='" + apiversion + '\'' +
                ", supportVersion=" + supportVersion +
                ", serverType='" + serverType + '\'' +
                ", nameDisplayFmt='" + nameDisplayFmt + '\'' +
                ", gdprConfirmTime='" + gdprConfirmTime + '\'' +
                ", supportMultiCall=" + supportMultiCall +
                ", ctlRecord='" + ctlRecord + '\'' +
                ", firstStartTime='" + firstStartTime + '\'' +
                ", codec='" + codec + '\'' +
                ", pApiVersion=" + pApiVersion +
                ", phoneBookStatus='" + phoneBookStatus + '\'' +
                ", viewRecord='" + viewRecord + '\'' +
                ", oldSn='" + oldSn + '\'' +
                ", resetAppData='" + resetAppData + '\'' +
                ", lastCdrId='" + lastCdrId + '\'' +
                ", pwderrtimes=" + pwderrtimes +
                ", ret=" + ret +
                ", errmsg='" + errmsg + '\'' +
                '}';
    }
}
