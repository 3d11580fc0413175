/*
 * A Room entity stored in table "settingconf" that holds one row of call-handling settings: call
 * waiting, do-not-disturb, ring timeout, mobile, ringing priority, and three forwarding groups
 * (always, busy, no answer). Each group has a flag column followed by target, extension, number
 * and prefix columns. Every value is a String except the int ring timeout and the generated Long
 * id. Some getters, the mobile, number and prefix ones among them, turn a null field into "",
 * while the rest return the field as stored. The class is Serializable, so whole instances can be
 * passed as one object.
 */
package com.jaltalin.linkus.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "settingconf")
public class SettingConfModel implements Serializable {
    /**
     * Java serialization checks this value, so changing it makes streams written with the old
     * value fail to deserialize.
     */
    private static final long serialVersionUID = 6095252575010002638L;
    /**
     * Boxed Long so a new, unsaved object can hold null; with autoGenerate Room then assigns the
     * row id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private Long id;

    /**
     * The ColumnInfo names, not the field names, are the SQL column names. Renaming a field leaves
     * the schema alone, but changing a name string changes the table and needs a Room migration.
     */
    @ColumnInfo(name = "callwaiting")
    private String callWaiting;
    @ColumnInfo(name = "dnd")
    private String dnd;
    /**
     * Primitive int, so it reads 0 until set and its column cannot hold null, unlike the String
     * columns.
     */
    @ColumnInfo(name = "ringtimeout")
    private int ringTimeOut;
    @ColumnInfo(name = "mobile")
    private String mobile;

    /**
     * The a-prefixed columns that follow belong with this flag, in the same order as the busy and
     * no-answer groups below.
     */
    @ColumnInfo(name = "alwaysforward")
    private String alwaysForward;
    @ColumnInfo(name = "atransferto")
    private String atransferTo;

    @ColumnInfo(name = "atransferext")
    private String atransferext;
    @ColumnInfo(name = "atransfernum")
    private String atransferNum;
    @ColumnInfo(name = "atransferprefix")
    private String atransferprefix;
    @ColumnInfo(name = "busyforward")
    private String busyForward;
    /**
     * The column name keeps the spelling "btrandferto", and the getter and setter keep it too; it
     * must match any table already on disk.
     */
    @ColumnInfo(name = "btrandferto")
    private String btrandferTo;

    @ColumnInfo(name = "btrandferext")
    private String btrandferext;
    @ColumnInfo(name = "btransfernum")
    private String btransferNum;
    @ColumnInfo(name = "btransferprefix")
    private String btransferprefix;
    @ColumnInfo(name = "noanswerforward")
    private String noAnswerForward;
    @ColumnInfo(name = "ntransferto")
    private String nTransferTo;
    @ColumnInfo(name = "ntransferext")
    private String ntransferext;
    @ColumnInfo(name = "ntransferprefix")
    private String ntransferprefix;
    @ColumnInfo(name = "ntransfernum")
    private String nTransferNum;

    @ColumnInfo(name = "ringingpriorty")
    private String ringingPriorty;

    /**
     * An empty constructor lets Room build an instance and then fill it through the setters when
     * it reads a row.
     */
    public SettingConfModel() {
    }

    public String getAlwaysForward() {
        return alwaysForward;
    }

    public String getAtransferNum() {
        // Null becomes "", so callers can concatenate or compare without a null check; a stored
        // value such as "9" is returned unchanged.
        return atransferNum == null ? "" : atransferNum;
    }

    public String getAtransferTo() {
        return atransferTo;
    }

    public String getAtransferext() {
        return atransferext;
    }

    public String getAtransferprefix() {
        return atransferprefix == null ? "" : atransferprefix;
    }

    public String getBtrandferTo() {
        return btrandferTo;
    }

    public String getBtrandferext() {
        return btrandferext;
    }

    public String getBtransferNum() {
        return btransferNum == null ? "" : btransferNum;
    }

    public String getBtransferprefix() {
        return btransferprefix == null ? "" : btransferprefix;
    }

    public String getBusyForward() {
        return busyForward;
    }

    public String getCallWaiting() {
        return callWaiting;
    }

    public String getDnd() {
        return dnd;
    }

    public Long getId() {
        return id;
    }

    public String getMobile() {
        return mobile == null ? "" : mobile;
    }

    public String getNTransferNum() {
        // Reads the same field as getnTransferNum below but returns it raw, so this one can yield
        // null where getnTransferNum yields "".
        return nTransferNum;
    }

    /**
     * getNTransferTo and getnTransferTo both return nTransferTo as stored, null included.
     */
    public String getNTransferTo() {
        return nTransferTo;
    }

    public String getNoAnswerForward() {
        return noAnswerForward;
    }

    public String getNtransferext() {
        return ntransferext;
    }

    public String getNtransferprefix() {
        return ntransferprefix == null ? "" : ntransferprefix;
    }

    public int getRingTimeOut() {
        return ringTimeOut;
    }

    public String getRingingPriorty() {
        return ringingPriorty;
    }

    /**
     * Lower-case-n variant: maps a null nTransferNum to "", the same way the a- and b-group number
     * getters do.
     */
    public String getnTransferNum() {
        return nTransferNum == null ? "" : nTransferNum;
    }

    public String getnTransferTo() {
        return nTransferTo;
    }

    public void setAlwaysForward(String alwaysForward) {
        this.alwaysForward = alwaysForward;
    }

    public void setAtransferNum(String atransferNum) {
        this.atransferNum = atransferNum;
    }

    public void setAtransferTo(String atransferTo) {
        this.atransferTo = atransferTo;
    }

    public void setAtransferext(String atransferext) {
        this.atransferext = atransferext;
    }

    public void setAtransferprefix(String atransferprefix) {
        this.atransferprefix = atransferprefix;
    }

    public void setBtrandferTo(String btrandferTo) {
        this.btrandferTo = btrandferTo;
    }

    public void setBtrandferext(String btrandferext) {
        this.btrandferext = btrandferext;
    }

    public void setBtransferNum(String btransferNum) {
        this.btransferNum = btransferNum;
    }

    public void setBtransferprefix(String btransferprefix) {
        this.btransferprefix = btransferprefix;
    }

    public void setBusyForward(String busyForward) {
        this.busyForward = busyForward;
    }

    public void setCallWaiting(String callWaiting) {
        this.callWaiting = callWaiting;
    }

    public void setDnd(String dnd) {
        this.dnd = dnd;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * setNTransferNum and setnTransferNum write the same field, so the last call wins.
     */
    public void setNTransferNum(String nTransferNum) {
        this.nTransferNum = nTransferNum;
    }

    public void setNTransferTo(String nTransferTo) {
        this.nTransferTo = nTransferTo;
    }

    public void setNoAnswerForward(String noAnswerForward) {
        this.noAnswerForward = noAnswerForward;
    }

    public void setNtransferext(String ntransferext) {
        this.ntransferext = ntransferext;
    }

    public void setNtransferprefix(String ntransferprefix) {
        this.ntransferprefix = ntransferprefix;
    }

    public void setRingTimeOut(int ringTimeOut) {
        this.ringTimeOut = ringTimeOut;
    }

    public void setRingingPriorty(String ringingPriorty) {
        this.ringingPriorty = ringingPriorty;
    }

    public void setnTransferNum(String nTransferNum) {
        this.nTransferNum = nTransferNum;
    }

    public void setnTransferTo(String nTransferTo) {
        this.nTransferTo = nTransferTo;
    }

    @Override
    public String toString() {
        // Prints the raw fields rather than the getters, so an unset number or prefix shows as
        // null here even though its getter returns "".
        return "SettingConfModel{" +
                "id=" + id +
                ", callWaiting='" + callWaiting + '\'' +
                ", dnd='" + dnd + '\'' +
                ", ringTimeOut=" + ringTimeOut +
                ", mobile='" + mobile + '\'' +
                ", alwaysForward='" + alwaysForward + '\'' +
                ", atransferTo='" + atransferTo + '\'' +
                ", atransferext='" + atransferext + '\'' +
                ", atransferNum='" + atransferNum + '\'' +
                ", atransferprefix='" + atransferprefix + '\'' +
                ", busyForward='" + busyForward + '\'' +
                ", btrandferTo='" + btrandferTo + '\'' +
                ", btrandferext='" + btrandferext + '\'' +
                ", btransferNum='" + btransferNum + '\'' +
                ", btransferprefix='" + btransferprefix + '\'' +
                ", noAnswerForward='" + noAnswerForward + '\'' +
                ", nTransferTo='" + nTransferTo + '\'' +
                ", ntransferext='" + ntransferext + '\'' +
                ", ntransferprefix='" + ntransferprefix + '\'' +
                ", nTransferNum='" + nTransferNum + '\'' +
                ", ringingPriorty='" + ringingPriorty + '\'' +
                '}';
    }
}
