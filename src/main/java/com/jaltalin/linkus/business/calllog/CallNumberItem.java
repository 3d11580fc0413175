package com.jaltalin.linkus.business.calllog;

/**
 * One number row on the call-log detail page: the number, the contact's name and the string
 * resource of the number's label (extension, mobile, work, external, ...).
 */
public class CallNumberItem {

    private final String number;
    private final String name;
    private final int labelRes;

    public CallNumberItem(String number, String name, int labelRes) {
        this.number = number;
        this.name = name;
        this.labelRes = labelRes;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public int getLabelRes() {
        return labelRes;
    }
}
