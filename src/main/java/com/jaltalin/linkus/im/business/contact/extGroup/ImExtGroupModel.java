package com.jaltalin.linkus.im.business.contact.extGroup;

import com.jaltalin.linkus.model.ExtGroupModel;

import java.util.List;

/**
 * An extension group as the IM contact picker lists it, with the member count it shows.
 */
public class ImExtGroupModel {
    private final int id;
    private final String name;
    private final String member_select;
    private final List<Integer> member_ext_id_list;
    private int count;

    public ImExtGroupModel(ExtGroupModel model) {
        id = model.getId();
        name = model.getName();
        member_select = model.getMember_select();
        member_ext_id_list = model.getMember_ext_id_list();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** ExtGroupModel.MEMBER_SELECT_TYPE_ALL when every extension belongs to the group. */
    public String getMember_select() {
        return member_select;
    }

    /** The members' extension ids, when not all extensions belong. */
    public List<Integer> getMember_ext_id_list() {
        return member_ext_id_list;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
