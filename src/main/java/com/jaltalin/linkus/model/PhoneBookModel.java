/*
 * Describes one phonebook as a row in Room's phonebook table, keyed by an id that the caller
 * supplies. Room builds it through the implicit constructor and fills each field through its
 * setter, so every field must keep its getter and setter pair.
 */
package com.jaltalin.linkus.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "phonebook")
public class PhoneBookModel {
    @PrimaryKey
    private int id;
    private String name;
    private String member_select;
    private String tag;
    private int status;
    /**
     * total and mgrTotal are two separate counts. Nothing here links them, so updating one never
     * changes the other.
     */
    private int total;
    private int mgrTotal;
    private int permission;
    /**
     * sortOrder is persisted with the row but is not printed by toString.
     */
    private int sortOrder;

    public int getId() {
        return id;
    }

    public String getMember_select() {
        return member_select;
    }

    public int getMgrTotal() {
        return mgrTotal;
    }

    public String getName() {
        return name;
    }

    public int getPermission() {
        return permission;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public int getTotal() {
        return total;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMember_select(String member_select) {
        this.member_select = member_select;
    }

    public void setMgrTotal(int mgrTotal) {
        this.mgrTotal = mgrTotal;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        // The total field is printed under the label viewTotal, so log lines show that name rather
        // than the field name. sortOrder is omitted.
        return "PhoneBookModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", member_select='" + member_select + '\'' +
                ", tag='" + tag + '\'' +
                ", status=" + status +
                ", viewTotal=" + total +
                ", mgrTotal=" + mgrTotal +
                ", permission=" + permission +
                '}';
    }
}
