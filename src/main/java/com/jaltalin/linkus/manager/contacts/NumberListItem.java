/*
 * Holds one phone number and its number type, mapped to and from JSON through fastjson
 * annotations.
 */
package com.jaltalin.linkus.manager.contacts;

import com.alibaba.fastjson.annotation.JSONField;

public class NumberListItem {

    private String number;
    private String numType;

    /**
     * The getter and setter both carry the num_type name, so the value is written and read under
     * num_type rather than numType.
     */
    @JSONField(name = "num_type")
    public String getNumType() {
        return numType;
    }

    public String getNumber() {
        return number;
    }

    @JSONField(name = "num_type")
    public void setNumType(String numType) {
        this.numType = numType;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public String toString() {
        return "NumberListItem{" +
                "number = '" + number + '\'' +
                ",num_type = '" + numType + '\'' +
                "}";
    }

}
