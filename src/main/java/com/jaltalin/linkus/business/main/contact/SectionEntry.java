/*
 * Describes one section of a grouped list: the position it starts at, how many items it holds, and
 * its label. Only position can change after construction, through setPosition.
 */
package com.jaltalin.linkus.business.main.contact;

public class SectionEntry {
    public void setPosition(int position) {
        this.position = position;
    }

    private int position;
    private int count;
    private String label;

    public SectionEntry(int position, int count, String label) {
        this.position = position;
        this.count = count;
        this.label = label;
    }

    public int getCount() {
        return count;
    }

    public int getPosition() {
        return position;
    }

    public String getLabel() {
        return label;
    }
}
