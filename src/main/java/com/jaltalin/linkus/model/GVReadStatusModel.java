/*
 * Carries one member's name, number and read flag for a group voicemail message; being
 * Serializable, it can go through Java serialization, for example inside an Android Bundle.
 */
package com.jaltalin.linkus.model;

import java.io.Serializable;

/**
 * Whether one member of a group voicemail has read a message.
 */
public class GVReadStatusModel implements Serializable {
    private String name;
    private String number;
    private boolean read;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
