/*
 * Pairs a label and a name with an arbitrary data object. setLabel writes the name field and
 * getLabel reads it, while setName and getName use the label field, so each setter and getter pair
 * round-trips.
 */
package com.jaltalin.linkus.manager.callState.model;

public class LabeledDataModel {

    private String label;
    private String name;
    private Object data;

    public String getLabel() {
        return name;
    }

    public String getName() {
        return label;
    }

    public Object getData() {
        return data;
    }

    public void setLabel(String label) {
        this.name = label;
    }

    public void setName(String name) {
        this.label = name;
    }

    public void setData(Object data) {
        this.data = data;
    }

}
