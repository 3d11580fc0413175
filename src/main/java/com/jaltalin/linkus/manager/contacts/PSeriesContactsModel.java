/*
 * Mirrors one contact record for fastjson: first and last name, company, address parts, email,
 * remark, extension, a list of typed numbers and a list of phonebook ids. Multi-word fields get
 * snake_case JSON names either from @JSONField on their accessors or from the accessor name
 * itself. The id is written only through assignId.
 */
package com.jaltalin.linkus.manager.contacts;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PSeriesContactsModel {

    private int id;
    private String type;
    private String firstName;
    private String lastName;
    private String company;
    private String country;
    private String state;
    private String city;
    private String street;
    private String zipCode;
    private String email;
    private String remark;
    private String extension;
    private List<NumberListItem> numberList;
    private List<Integer> phonebookIdList;

    // Not named as a bean setter, so JSON mapping does not fill the id.
    public void assignId(int id) {
        this.id = id;
    }

    public String getCity() {
        return city;
    }

    public String getCompany() {
        return company;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * The first_name, last_name, number_list and zip_code names sit on both the getter and the
     * setter, so reading and writing use the same key. Dropping either annotation would make that
     * one direction fall back to the camelCase name.
     */
    @JSONField(name = "first_name")
    public String getFirstName() {
        return firstName;
    }

    public int getId() {
        return id;
    }

    @JSONField(name = "last_name")
    public String getLastName() {
        return lastName;
    }

    /**
     * Each element is a NumberListItem, whose own annotations map num_type, so nested numbers use
     * the same snake_case naming.
     */
    @JSONField(name = "number_list")
    public List<NumberListItem> getNumberList() {
        return numberList;
    }

    /**
     * The property name comes from the accessor names getPhonebook_id_list and
     * setPhonebook_id_list, not from the camelCase field phonebookIdList.
     */
    public List<Integer> getPhonebook_id_list() {
        return phonebookIdList;
    }

    public String getRemark() {
        return remark;
    }

    public String getState() {
        return state;
    }

    public String getStreet() {
        return street;
    }

    public String getType() {
        return type;
    }

    @JSONField(name = "zip_code")
    public String getZipCode() {
        return zipCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Only the setter is annotated, and with the name the property already has, so the key stays
     * email in both directions.
     */
    @JSONField(name = "email")
    public void setEmail(String email) {
        this.email = email;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @JSONField(name = "first_name")
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @JSONField(name = "last_name")
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @JSONField(name = "number_list")
    public void setNumberList(List<NumberListItem> numberList) {
        this.numberList = numberList;
    }

    public void setPhonebook_id_list(List<Integer> phonebookIdList) {
        this.phonebookIdList = phonebookIdList;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setType(String type) {
        this.type = type;
    }

    @JSONField(name = "zip_code")
    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

}
