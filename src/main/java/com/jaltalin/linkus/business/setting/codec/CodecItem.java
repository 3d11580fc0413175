package com.jaltalin.linkus.business.setting.codec;

/**
 * One codec row of the codec screen: the label shown, the codec name the SDK takes, and whether
 * it is the chosen one.
 */
public class CodecItem
{
    private final String label;
    private final String name;
    private boolean selected;

    public CodecItem(String label, String name, boolean selected)
    {
        this.label = label;
        this.name = name;
        this.selected = selected;
    }

    public String getLabel()
    {
        return label;
    }

    public String getName()
    {
        return name;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
}
