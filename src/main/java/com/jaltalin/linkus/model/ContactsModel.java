/*
 * Holds one contact row for Room together with two in-memory extras that are never written to the
 * table. Room maps each field that is not ignored to a column through its getter and setter pair,
 * so every stored column needs both. The pair id and contactsType identifies a row, and dataType
 * separates synced rows from looked-up ones. The name fields beside displayName are plain columns
 * filled from outside; nothing here derives them from the name.
 */
package com.jaltalin.linkus.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import java.util.List;

/**
 * Room entity for table "contacts". A contact is keyed by id together with contactsType (-1
 * personal, 0 company). dataType 0 marks a synced contact; other values mark contacts stored from
 * a remote number lookup, which the user searches skip. The phone books and the manager flag come
 * with the server data and are not stored.
 */
@Entity(tableName = "contacts", primaryKeys = {"id", "contactsType"})
public class ContactsModel {
    // Alone it is not unique: the same id may be stored twice, once with contactsType -1 and once
    // with 0, and both rows live side by side.
    private int id;
    private int contactsType;
    private String firstname;
    private String lastname;
    private String sortLetters;
    // displayName and the five fields after it are independent columns, so changing displayName
    // here leaves the others as they were until they are set too.
    private String displayName;
    private String displayNamePinyin;
    private String displayNamePinyinNum;
    private String displayNameAcronym;
    private String displayNameAcronymNum;
    private String displayNamePinyinPosition;
    private String company;
    private String mobile;
    private String mobile2;
    private String businessnum;
    private String businessnum2;
    private String homenum;
    private String homenum2;
    private String othernum;
    private String businessfax;
    private String homefax;
    private String country;
    private String city;
    private String zipcode;
    private String state;
    private String email;
    private String street;
    // The Java initializer and the column default agree on 0, so a contact built here and a row
    // added without this column both count as synced. Being boxed, the field can also hold null,
    // which is not equal to 0.
    @ColumnInfo(defaultValue = "0")
    private Integer dataType = 0;
    private String remark;
    // Ignored by Room, so a contact read back from the table has this list null until it is set
    // again from server data.
    @Ignore
    private List<PhoneBookModel> phoneBookModels;
    // Also ignored by Room; it is only written through setIsMgr, and a row read from the table
    // leaves it at 0.
    @Ignore
    private int isMgr;

    public int getId() {
        return id;
    }

    // Changing id or contactsType changes the row key, so a later update or insert with this
    // object touches a different row than the one it was read from.
    public void setId(int id) {
        this.id = id;
    }

    public int getContactsType() {
        return contactsType;
    }

    // Only -1 and 0 are named for this column; the setter takes any int and checks nothing.
    public void setContactsType(int contactsType) {
        this.contactsType = contactsType;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayNamePinyin() {
        return displayNamePinyin;
    }

    public void setDisplayNamePinyin(String displayNamePinyin) {
        this.displayNamePinyin = displayNamePinyin;
    }

    public String getDisplayNamePinyinNum() {
        return displayNamePinyinNum;
    }

    public void setDisplayNamePinyinNum(String displayNamePinyinNum) {
        this.displayNamePinyinNum = displayNamePinyinNum;
    }

    public String getDisplayNameAcronym() {
        return displayNameAcronym;
    }

    public void setDisplayNameAcronym(String displayNameAcronym) {
        this.displayNameAcronym = displayNameAcronym;
    }

    public String getDisplayNameAcronymNum() {
        return displayNameAcronymNum;
    }

    public void setDisplayNameAcronymNum(String displayNameAcronymNum) {
        this.displayNameAcronymNum = displayNameAcronymNum;
    }

    public String getDisplayNamePinyinPosition() {
        return displayNamePinyinPosition;
    }

    public void setDisplayNamePinyinPosition(String displayNamePinyinPosition) {
        this.displayNamePinyinPosition = displayNamePinyinPosition;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile2() {
        return mobile2;
    }

    public void setMobile2(String mobile2) {
        this.mobile2 = mobile2;
    }

    public String getBusinessnum() {
        return businessnum;
    }

    public void setBusinessnum(String businessnum) {
        this.businessnum = businessnum;
    }

    public String getBusinessnum2() {
        return businessnum2;
    }

    public void setBusinessnum2(String businessnum2) {
        this.businessnum2 = businessnum2;
    }

    public String getHomenum() {
        return homenum;
    }

    public void setHomenum(String homenum) {
        this.homenum = homenum;
    }

    public String getHomenum2() {
        return homenum2;
    }

    public void setHomenum2(String homenum2) {
        this.homenum2 = homenum2;
    }

    public String getOthernum() {
        return othernum;
    }

    public void setOthernum(String othernum) {
        this.othernum = othernum;
    }

    public String getBusinessfax() {
        return businessfax;
    }

    public void setBusinessfax(String businessfax) {
        this.businessfax = businessfax;
    }

    public String getHomefax() {
        return homefax;
    }

    public void setHomefax(String homefax) {
        this.homefax = homefax;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    // Returns the boxed value; unboxing it into an int throws NullPointerException when null was
    // set.
    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    // Returns the stored list itself, so changes made through it show in this contact.
    public List<PhoneBookModel> getPhoneBookModels() {
        return phoneBookModels;
    }

    // Keeps the caller's list reference without copying it.
    public void setPhoneBookModels(List<PhoneBookModel> phoneBookModels) {
        this.phoneBookModels = phoneBookModels;
    }

    public void setIsMgr(int isMgr) {
        this.isMgr = isMgr;
    }
}
