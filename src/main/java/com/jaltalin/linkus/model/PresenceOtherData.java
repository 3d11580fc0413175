package com.jaltalin.linkus.model;

/**
 * A forwarding target other than an extension as the PBX lists it: a ring group ("ringgroup"), an
 * IVR ("ivr") or a queue, with its number and name.
 */
public class PresenceOtherData {
    private String type;
    private String number;
    private String name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
