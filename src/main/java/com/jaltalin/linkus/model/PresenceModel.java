/*
 * Maps each row of the Room table "presence" to a plain object, with one private String field per
 * column and one getter and setter per field. Room reads and writes the private fields only
 * through these accessor pairs. The forwarding settings come as three parallel groups of eight
 * fields each: always (prefix a), no answer (prefix n) and busy (prefix b), each with a flag and
 * the same seven transfer fields. Implementing Serializable lets a whole row be passed on with
 * Java serialization.
 */
package com.jaltalin.linkus.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * Room entity for table "presence": one S-series presence status of the user's extension, as the
 * PBX reports it, with its call forwarding settings (always, no answer, busy) and ringing
 * priorities. current_id is the status currently chosen; every row carries the same value.
 */
@Entity(tableName = "presence")
public class PresenceModel implements Serializable {
    /**
     * A boxed Long lets a new object leave the id null, which Room treats as unset under
     * autoGenerate and replaces with a fresh row id on insert; a set id makes the insert target
     * that existing key instead.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private Long id;
    /**
     * Fields with a ColumnInfo name are stored under that snake_case column, so renaming such a
     * field leaves the table schema unchanged.
     */
    @ColumnInfo(name = "ext_id")
    private String extid;
    @ColumnInfo(name = "current_id")
    private String currentid;
    @ColumnInfo(name = "presence_id")
    private String presenceid;
    @ColumnInfo(name = "state_info")
    private String stateinfo;
    /**
     * Fields without a ColumnInfo use the field name as the column name, so renaming one of them
     * also renames its column and changes the table schema.
     */
    private String alwaysforward;
    /**
     * Each suffix in this group (to, num, ext, prefix, queue, ringinggroup, ivr) has a counterpart
     * in the no-answer and busy groups below, so a change to one group's shape usually has to be
     * mirrored in the other two for the three to stay parallel.
     */
    private String atransferto;
    private String atransfernum;
    private String atransferext;
    private String atransferprefix;
    private String atransferqueue;
    private String atransferringgroup;
    private String atransferivr;
    /**
     * The no-answer group has the same layout as the always group, with prefix n.
     */
    private String noanswerforward;
    private String ntransferto;
    private String ntransfernum;
    private String ntransferext;
    private String ntransferprefix;
    private String ntransferqueue;
    private String ntransferringgroup;
    private String ntransferivr;
    /**
     * The busy group has the same layout as the always group, with prefix b.
     */
    private String busyforward;
    private String btransferto;
    private String btransfernum;
    private String btransferext;
    private String btransferprefix;
    private String btransferqueue;
    private String btransferringgroup;
    private String btransferivr;
    /**
     * Every setting, flags included, is kept as a String exactly as it is set, with no conversion
     * or check here, so callers must parse and compare the text themselves.
     */
    private String dnd;
    /**
     * The two ringing priorities sit in separate columns, ringing_priority1 and ringing_priority2,
     * rather than in one list, so adding a third needs a new field and column.
     */
    @ColumnInfo(name = "ringing_priority1")
    private String ringingpriority1;
    @ColumnInfo(name = "ringing_priority2")
    private String ringingpriority2;
    private String extension;

    /**
     * Every accessor from here on only reads or assigns its field, with no validation, defaulting
     * or null handling, so a null set on any field is stored and returned unchanged.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getExtid() {
        return extid;
    }

    public void setExtid(String extid) {
        this.extid = extid;
    }

    /**
     * Each object holds only its own copy of current_id, so changing the chosen status means
     * updating this value on every row, not only on one.
     */
    public String getCurrentid() {
        return currentid;
    }

    public void setCurrentid(String currentid) {
        this.currentid = currentid;
    }

    public String getPresenceid() {
        return presenceid;
    }

    public void setPresenceid(String presenceid) {
        this.presenceid = presenceid;
    }

    public String getStateinfo() {
        return stateinfo;
    }

    public void setStateinfo(String stateinfo) {
        this.stateinfo = stateinfo;
    }

    public String getAlwaysforward() {
        return alwaysforward;
    }

    public void setAlwaysforward(String alwaysforward) {
        this.alwaysforward = alwaysforward;
    }

    public String getAtransferto() {
        return atransferto;
    }

    public void setAtransferto(String atransferto) {
        this.atransferto = atransferto;
    }

    public String getAtransfernum() {
        return atransfernum;
    }

    public void setAtransfernum(String atransfernum) {
        this.atransfernum = atransfernum;
    }

    public String getAtransferext() {
        return atransferext;
    }

    public void setAtransferext(String atransferext) {
        this.atransferext = atransferext;
    }

    public String getAtransferprefix() {
        return atransferprefix;
    }

    public void setAtransferprefix(String atransferprefix) {
        this.atransferprefix = atransferprefix;
    }

    public String getAtransferqueue() {
        return atransferqueue;
    }

    public void setAtransferqueue(String atransferqueue) {
        this.atransferqueue = atransferqueue;
    }

    public String getAtransferringgroup() {
        return atransferringgroup;
    }

    public void setAtransferringgroup(String atransferringgroup) {
        this.atransferringgroup = atransferringgroup;
    }

    public String getAtransferivr() {
        return atransferivr;
    }

    public void setAtransferivr(String atransferivr) {
        this.atransferivr = atransferivr;
    }

    public String getNoanswerforward() {
        return noanswerforward;
    }

    public void setNoanswerforward(String noanswerforward) {
        this.noanswerforward = noanswerforward;
    }

    public String getNtransferto() {
        return ntransferto;
    }

    public void setNtransferto(String ntransferto) {
        this.ntransferto = ntransferto;
    }

    public String getNtransfernum() {
        return ntransfernum;
    }

    public void setNtransfernum(String ntransfernum) {
        this.ntransfernum = ntransfernum;
    }

    public String getNtransferext() {
        return ntransferext;
    }

    public void setNtransferext(String ntransferext) {
        this.ntransferext = ntransferext;
    }

    public String getNtransferprefix() {
        return ntransferprefix;
    }

    public void setNtransferprefix(String ntransferprefix) {
        this.ntransferprefix = ntransferprefix;
    }

    public String getNtransferqueue() {
        return ntransferqueue;
    }

    public void setNtransferqueue(String ntransferqueue) {
        this.ntransferqueue = ntransferqueue;
    }

    public String getNtransferringgroup() {
        return ntransferringgroup;
    }

    public void setNtransferringgroup(String ntransferringgroup) {
        this.ntransferringgroup = ntransferringgroup;
    }

    public String getNtransferivr() {
        return ntransferivr;
    }

    public void setNtransferivr(String ntransferivr) {
        this.ntransferivr = ntransferivr;
    }

    public String getBusyforward() {
        return busyforward;
    }

    public void setBusyforward(String busyforward) {
        this.busyforward = busyforward;
    }

    public String getBtransferto() {
        return btransferto;
    }

    public void setBtransferto(String btransferto) {
        this.btransferto = btransferto;
    }

    public String getBtransfernum() {
        return btransfernum;
    }

    public void setBtransfernum(String btransfernum) {
        this.btransfernum = btransfernum;
    }

    public String getBtransferext() {
        return btransferext;
    }

    public void setBtransferext(String btransferext) {
        this.btransferext = btransferext;
    }

    public String getBtransferprefix() {
        return btransferprefix;
    }

    public void setBtransferprefix(String btransferprefix) {
        this.btransferprefix = btransferprefix;
    }

    public String getBtransferqueue() {
        return btransferqueue;
    }

    public void setBtransferqueue(String btransferqueue) {
        this.btransferqueue = btransferqueue;
    }

    public String getBtransferringgroup() {
        return btransferringgroup;
    }

    public void setBtransferringgroup(String btransferringgroup) {
        this.btransferringgroup = btransferringgroup;
    }

    public String getBtransferivr() {
        return btransferivr;
    }

    public void setBtransferivr(String btransferivr) {
        this.btransferivr = btransferivr;
    }

    public String getDnd() {
        return dnd;
    }

    public void setDnd(String dnd) {
        this.dnd = dnd;
    }

    public String getRingingpriority1() {
        return ringingpriority1;
    }

    public void setRingingpriority1(String ringingpriority1) {
        this.ringingpriority1 = ringingpriority1;
    }

    public String getRingingpriority2() {
        return ringingpriority2;
    }

    public void setRingingpriority2(String ringingpriority2) {
        this.ringingpriority2 = ringingpriority2;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
