/*
 * Holds one ring strategy option: a type string, a resource id string, a selectable flag and an
 * int enable value. isDifferentRingStep compares this option with another.
 */
package com.jaltalin.linkus.model;

import java.util.Objects;

public class RingStrategyModel {
    private String rsType;
    private String rsTypeResId;
    private boolean selectable;
    private int enable;

    public RingStrategyModel(String rsType, String rsTypeResId, boolean selectable, int enable) {
        this.rsType = rsType;
        this.rsTypeResId = rsTypeResId;
        this.selectable = selectable;
        this.enable = enable;
    }

    public int getEnable() {
        return enable;
    }

    public String getRsType() {
        return rsType;
    }

    public String getRsTypeResId() {
        return rsTypeResId;
    }

    /**
     * Returns the same field as isSelectable; the two accessors never differ.
     */
    public boolean getSelectable() {
        return selectable;
    }

    /**
     * Returns true only when both options share the same rsTypeResId but differ in rsType. For
     * example, resource id "a" with types "x" and "y" gives true, while matching types give false.
     * A null rsTypeResId on this object, or a null model, throws NullPointerException, whereas
     * null rsType values are compared without error through Objects.equals.
     */
    public boolean isDifferentRingStep(RingStrategyModel model){
        return rsTypeResId.equals(model.getRsTypeResId())
                && !Objects.equals(rsType, model.getRsType());
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setRsType(String rsType) {
        this.rsType = rsType;
    }

    public void setRsTypeResId(String rsTypeResId) {
        this.rsTypeResId = rsTypeResId;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
