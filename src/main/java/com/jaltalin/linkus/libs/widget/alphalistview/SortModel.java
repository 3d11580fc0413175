/*
 * Carries a list row's name, its lazily derived sort letter and PinyinModel, an arbitrary payload
 * object, type codes and position bookkeeping (first and last flags, group and section index and
 * position) that list code sets and reads. The sort letter is computed on demand from the name,
 * the same way SortItem does it, and SortModelComparator orders models by that letter and then by
 * name. getChildNode hands the children list to the expand-node base class.
 */
package com.jaltalin.linkus.libs.widget.alphalistview;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.room.Ignore;

import java.io.Serializable;
import java.util.List;

public class SortModel extends com.chad.library.adapter.base.entity.node.BaseExpandNode implements Serializable {
    private static final long serialVersionUID = -7195381932940663859L;
    private String number;
    /**
     * type and itemType start at -1 until set.
     */
    private int type = -1;
    private Object object;
    private int itemType = -1;
    @Ignore
    protected String name = "";
    @Ignore
    private String sortLetters = "";
    @Ignore
    private PinyinModel pinyinModel = null;
    @Ignore
    protected boolean first = false;
    @Ignore
    protected boolean last = false;
    @Ignore
    protected int groupIndex;
    @Ignore
    protected int groupPosition;
    @Ignore
    protected int sectionIndex = -1;
    @Ignore
    protected int sectionPosition = -1;
    /**
     * Child nodes returned by getChildNode.
     */
    private List<com.chad.library.adapter.base.entity.node.BaseNode> children;

    public void setObject(Object object) {
        this.object = object;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getSectionIndex() {
        return sectionIndex;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getItemType() {
        return itemType;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    public Object getObject() {
        return object;
    }

    public PinyinModel getPinyinModel() {
        return pinyinModel;
    }

    /**
     * A null or empty letter triggers parsing of the current name, so setSortLetters("") forces a
     * recompute on the next call.
     */
    public String getSortLetters() {
        if (TextUtils.isEmpty(sortLetters)) {
            initSortLetters();
        }
        return sortLetters;
    }

    /**
     * Overwrites both pinyinModel and sortLetters from the current name.
     */
    public void initSortLetters() {
        pinyinModel = CharacterParser.getInstance().parse(name);
        sortLetters = pinyinModel.getFirstLetter();
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isLast() {
        return last;
    }

    /**
     * Lists the core fields but leaves out the group, section and children fields.
     */
    @Override
    public String toString() {
        return "SortModel{" +
                "number='" + number + '\'' +
                ", type=" + type +
                ", object=" + object +
                ", itemType=" + itemType +
                ", name='" + name + '\'' +
                ", sortLetters='" + sortLetters + '\'' +
                ", pinyinModel=" + pinyinModel +
                ", first=" + first +
                ", last=" + last +
                '}';
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public void setSectionPosition(int sectionPosition) {
        this.sectionPosition = sectionPosition;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public int getSectionPosition() {
        return sectionPosition;
    }

    public void setPinyinModel(PinyinModel pinyinModel) {
        this.pinyinModel = pinyinModel;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    @Nullable
    @Override
    public List<com.chad.library.adapter.base.entity.node.BaseNode> getChildNode() {
        return children;
    }
}
