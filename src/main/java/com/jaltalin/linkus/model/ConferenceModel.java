package com.jaltalin.linkus.model;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaltalin.linkus.libs.widget.alphalistview.CharacterParser;
import com.jaltalin.linkus.libs.widget.alphalistview.HighlightItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Room entity for table "conference": a conference room the user took part in. The members are
 * stored in "member" as a JSON array of their numbers (members2JsonStr) and rebuilt as
 * ConferenceMemberModel objects by string2List. Lists sort by update time, newest first.
 */
@Entity(tableName = "conference")
public class ConferenceModel extends HighlightItem implements Comparable<ConferenceModel> {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private Long id;
    @ColumnInfo(name = "conference_id")
    private String conferenceId;
    private String admin;
    /**
     * Milliseconds since the epoch as text, set when the conference is saved.
     */
    @ColumnInfo(name = "update_time")
    private String updateTime;
    /**
     * 1 while the user is in this conference.
     */
    @ColumnInfo(name = "in_meeting")
    private int inMeeting;
    private String member;
    @ColumnInfo(name = "original_member")
    private String originalMember;
    @Ignore
    private List<ConferenceMemberModel> memberList = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int isInMeeting() {
        return inMeeting;
    }

    public void setInMeeting(int inMeeting) {
        this.inMeeting = inMeeting;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getOriginalMember() {
        return originalMember;
    }

    public void setOriginalMember(String originalMember) {
        this.originalMember = originalMember;
    }

    public List<ConferenceMemberModel> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<ConferenceMemberModel> memberList) {
        this.memberList = memberList;
    }

    /**
     * Builds the pinyin model from the name, which must be set first.
     */
    public void setPinyinModel() {
        setPinyinModel(CharacterParser.getInstance().parse(getName()));
    }

    /**
     * Writes memberList into member as [{"number":..,"originalNumber":..}, ...].
     */
    public void members2JsonStr() {
        JSONArray array = new JSONArray();
        if (memberList != null) {
            for (ConferenceMemberModel memberModel : memberList) {
                JSONObject object = new JSONObject();
                object.put("number", memberModel.getNumber());
                object.put("originalNumber", memberModel.getOriginalNumber());
                array.add(object);
            }
        }
        member = array.toJSONString();
    }

    /**
     * Rebuilds memberList from member; names and photos are looked up again from the numbers.
     */
    public void string2List() {
        memberList = new ArrayList<>();
        if (TextUtils.isEmpty(member)) {
            return;
        }
        JSONArray array = JSON.parseArray(member);
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            memberList.add(new ConferenceMemberModel(object.getString("number"), object.getString("originalNumber")));
        }
    }

    @Override
    public int compareTo(ConferenceModel other) {
        return Long.compare(timeOf(other.updateTime), timeOf(updateTime));
    }

    private static long timeOf(String time) {
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
