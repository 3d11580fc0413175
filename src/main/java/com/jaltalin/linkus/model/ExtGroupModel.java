package com.jaltalin.linkus.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.List;

/**
 * Room entity for table "extgroup": an extension group visible to the user, parsed from the PBX
 * JSON. A group holds either every extension (member_select "sel_all") or the extensions listed in
 * member_ext_id_list ("sel_specific"); the list is stored as JSON text. expanded marks the group
 * chosen in the extension list.
 */
@Entity(tableName = "extgroup")
public class ExtGroupModel {
    @Ignore
    public static final String MEMBER_SELECT_TYPE_ALL = "sel_all";
    @Ignore
    public static final String MEMBER_SELECT_TYPE_SPECIFIC = "sel_specific";

    private int id;
    @PrimaryKey
    @NonNull
    private String name = "";
    private String member_select;
    private boolean expanded;
    private List<Integer> member_ext_id_list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    public String getMember_select() {
        return member_select;
    }

    public void setMember_select(String member_select) {
        this.member_select = member_select;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<Integer> getMember_ext_id_list() {
        return member_ext_id_list;
    }

    public void setMember_ext_id_list(List<Integer> member_ext_id_list) {
        this.member_ext_id_list = member_ext_id_list;
    }
}
