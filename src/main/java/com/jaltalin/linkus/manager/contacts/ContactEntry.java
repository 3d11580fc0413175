/*
 * Holds a contact's name and integer id, plus a state code and an untyped data payload. After
 * construction only state can change, through setState.
 */
package com.jaltalin.linkus.manager.contacts;

public class ContactEntry {

    private String name;
    private int id;
    private int state;
    private Object data;

    /**
     * Leaves state at 0 and data at null. Use the four-argument constructor to set them at
     * creation.
     */
    public ContactEntry(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }

    public int getState() {
        return state;
    }

    public int getId() {
        return id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public ContactEntry(String name, int id, int state, Object data) {
        this.name = name;
        this.id = id;
        this.state = state;
        this.data = data;
    }

}
