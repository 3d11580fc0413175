/*
 * Models one presence status of the user's extension so it can be stored by Room, listed, sorted
 * and sent back to the PBX. Each of the six forwarding groups (internal or external, times always,
 * no answer or busy) is a flag plus five strings. group maps a call type and direction to a group
 * name, and setEnb, both setDest overloads and setPrefix switch on that name to reach the right
 * fields. getJsonChildMap collects the same 36 values under their JSON keys, getItemType picks the
 * list row layout and compareTo orders statuses by STATUS_ORDER.
 */
package com.jaltalin.linkus.model;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Room entity for table "pseriespresence": one P-series presence status of the user's extension,
 * parsed from the PBX JSON (field names are the JSON keys and the columns), with its forwarding
 * settings for internal ("in_") and external ("ex_") calls and its ring strategy. The forwarding
 * helpers take the call type TYPE_ALWAYS, TYPE_NO_ANSWER or TYPE_BUSY. The list row "temporarily"
 * is built in memory and shows as item type 1.
 */
@Entity(tableName = "pseriespresence")
public class PSeriesPresenceModel implements Serializable, Comparable<PSeriesPresenceModel>, MultiItemEntity {
    /**
     * Call types taken by the forwarding helpers; group maps any other number the same way as
     * TYPE_BUSY.
     */
    @Ignore
    public static final int TYPE_ALWAYS = 0;
    @Ignore
    public static final int TYPE_NO_ANSWER = 1;
    /**
     * TYPE_BUSY is never compared directly: group reaches "busy" for every value that is neither 0
     * nor 1.
     */
    @Ignore
    public static final int TYPE_BUSY = 2;
    /**
     * The order the statuses are listed in.
     */
    @Ignore
    private static final List<String> STATUS_ORDER = Arrays.asList("available", "away", "do_not_disturb", "launch", "business_trip", "off_work");

    /**
     * A Long so a new status can carry null, which lets Room assign the key on insert; a row read
     * from the table always has it set.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    /**
     * Drives both getItemType and compareTo: "temporarily" picks item type 1, and the values in
     * STATUS_ORDER decide the sort position.
     */
    private String status;
    /**
     * status_text and information are carried as received and not read by any method here.
     */
    private String status_text;
    private String information;
    /**
     * Forwarding on or off for internal calls in the always group; setEnb writes 1 or 0 here,
     * while setEnb_in_always_forward stores any int given.
     */
    private int enb_in_always_forward;
    /**
     * Written by both setDest overloads; the four-argument one pairs it with
     * in_always_forward_num, the five-argument one with the value and text fields.
     */
    private String in_always_forward_dest;
    /**
     * Only setPrefix and its own setter change it; setDest leaves the prefix as it was.
     */
    private String in_always_forward_prefix;
    private String in_always_forward_text;
    /**
     * Written only by the five-argument setDest or its own setter; getJsonChildMap sends it as
     * in_always_forward_value.
     */
    private String in_always_forward_value;
    private String in_always_forward_num;
    private int enb_in_no_answer_forward;
    private String in_no_answer_forward_dest;
    private String in_no_answer_forward_prefix;
    private String in_no_answer_forward_text;
    private String in_no_answer_forward_value;
    private String in_no_answer_forward_num;
    /**
     * The busy group; group names it for TYPE_BUSY and also for any unknown call type.
     */
    private int enb_in_busy_forward;
    private String in_busy_forward_dest;
    private String in_busy_forward_prefix;
    private String in_busy_forward_text;
    private String in_busy_forward_value;
    private String in_busy_forward_num;
    /**
     * The external groups mirror the internal ones field for field; isInternal false in the
     * helpers selects these.
     */
    private int enb_ex_always_forward;
    private String ex_always_forward_dest;
    private String ex_always_forward_prefix;
    private String ex_always_forward_text;
    private String ex_always_forward_value;
    private String ex_always_forward_num;
    private int enb_ex_no_answer_forward;
    private String ex_no_answer_forward_dest;
    private String ex_no_answer_forward_prefix;
    private String ex_no_answer_forward_text;
    private String ex_no_answer_forward_value;
    private String ex_no_answer_forward_num;
    private int enb_ex_busy_forward;
    private String ex_busy_forward_dest;
    private String ex_busy_forward_prefix;
    private String ex_busy_forward_text;
    private String ex_busy_forward_value;
    private String ex_busy_forward_num;
    /**
     * Ring strategy flags are plain ints taken from the JSON; none of them is set by the
     * forwarding helpers or sent by getJsonChildMap.
     */
    private int enb_ring1_endpoints;
    private int enb_ring1_mobile_client;
    private int enb_ring1_desktop_client;
    private int enb_ring1_web_client;
    private int enb_ring2_endpoints;
    private int enb_ring2_mobile_client;
    private int enb_ring2_desktop_client;
    private int enb_ring2_web_client;
    /**
     * Like the other ring fields, it is left out of getJsonChildMap, which sends forwarding fields
     * only.
     */
    private int enb_ring_mobile;
    private String mobile_prefix;
    private String mobile_number;
    private String dynamic_agent_action;
    /**
     * An int column taken as received; no range is checked here.
     */
    private int ring_timeout;
    private String vm_greeting;
    /**
     * Stored as a column but, like the ring fields, not part of getJsonChildMap.
     */
    private int client_push_notify;

    /**
     * Null for a status built in memory and not yet read back from the table.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Changing the status also changes this object's sort rank and list item type, since both are
     * computed from it on each call.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public int getEnb_in_always_forward() {
        return enb_in_always_forward;
    }

    public void setEnb_in_always_forward(int enb_in_always_forward) {
        this.enb_in_always_forward = enb_in_always_forward;
    }

    public String getIn_always_forward_dest() {
        return in_always_forward_dest;
    }

    public void setIn_always_forward_dest(String in_always_forward_dest) {
        this.in_always_forward_dest = in_always_forward_dest;
    }

    public String getIn_always_forward_prefix() {
        return in_always_forward_prefix;
    }

    public void setIn_always_forward_prefix(String in_always_forward_prefix) {
        this.in_always_forward_prefix = in_always_forward_prefix;
    }

    public String getIn_always_forward_text() {
        return in_always_forward_text;
    }

    public void setIn_always_forward_text(String in_always_forward_text) {
        this.in_always_forward_text = in_always_forward_text;
    }

    public String getIn_always_forward_value() {
        return in_always_forward_value;
    }

    public void setIn_always_forward_value(String in_always_forward_value) {
        this.in_always_forward_value = in_always_forward_value;
    }

    public String getIn_always_forward_num() {
        return in_always_forward_num;
    }

    public void setIn_always_forward_num(String in_always_forward_num) {
        this.in_always_forward_num = in_always_forward_num;
    }

    public int getEnb_in_no_answer_forward() {
        return enb_in_no_answer_forward;
    }

    /**
     * Stores the int as given, unlike setEnb, which only writes 1 or 0.
     */
    public void setEnb_in_no_answer_forward(int enb_in_no_answer_forward) {
        this.enb_in_no_answer_forward = enb_in_no_answer_forward;
    }

    public String getIn_no_answer_forward_dest() {
        return in_no_answer_forward_dest;
    }

    public void setIn_no_answer_forward_dest(String in_no_answer_forward_dest) {
        this.in_no_answer_forward_dest = in_no_answer_forward_dest;
    }

    public String getIn_no_answer_forward_prefix() {
        return in_no_answer_forward_prefix;
    }

    public void setIn_no_answer_forward_prefix(String in_no_answer_forward_prefix) {
        this.in_no_answer_forward_prefix = in_no_answer_forward_prefix;
    }

    public String getIn_no_answer_forward_text() {
        return in_no_answer_forward_text;
    }

    public void setIn_no_answer_forward_text(String in_no_answer_forward_text) {
        this.in_no_answer_forward_text = in_no_answer_forward_text;
    }

    public String getIn_no_answer_forward_value() {
        return in_no_answer_forward_value;
    }

    public void setIn_no_answer_forward_value(String in_no_answer_forward_value) {
        this.in_no_answer_forward_value = in_no_answer_forward_value;
    }

    public String getIn_no_answer_forward_num() {
        return in_no_answer_forward_num;
    }

    public void setIn_no_answer_forward_num(String in_no_answer_forward_num) {
        this.in_no_answer_forward_num = in_no_answer_forward_num;
    }

    public int getEnb_in_busy_forward() {
        return enb_in_busy_forward;
    }

    public void setEnb_in_busy_forward(int enb_in_busy_forward) {
        this.enb_in_busy_forward = enb_in_busy_forward;
    }

    public String getIn_busy_forward_dest() {
        return in_busy_forward_dest;
    }

    public void setIn_busy_forward_dest(String in_busy_forward_dest) {
        this.in_busy_forward_dest = in_busy_forward_dest;
    }

    public String getIn_busy_forward_prefix() {
        return in_busy_forward_prefix;
    }

    public void setIn_busy_forward_prefix(String in_busy_forward_prefix) {
        this.in_busy_forward_prefix = in_busy_forward_prefix;
    }

    public String getIn_busy_forward_text() {
        return in_busy_forward_text;
    }

    public void setIn_busy_forward_text(String in_busy_forward_text) {
        this.in_busy_forward_text = in_busy_forward_text;
    }

    public String getIn_busy_forward_value() {
        return in_busy_forward_value;
    }

    public void setIn_busy_forward_value(String in_busy_forward_value) {
        this.in_busy_forward_value = in_busy_forward_value;
    }

    public String getIn_busy_forward_num() {
        return in_busy_forward_num;
    }

    public void setIn_busy_forward_num(String in_busy_forward_num) {
        this.in_busy_forward_num = in_busy_forward_num;
    }

    /**
     * The accessors from here repeat the internal pattern for external calls; each is a direct
     * field read or write with no checks.
     */
    public int getEnb_ex_always_forward() {
        return enb_ex_always_forward;
    }

    public void setEnb_ex_always_forward(int enb_ex_always_forward) {
        this.enb_ex_always_forward = enb_ex_always_forward;
    }

    public String getEx_always_forward_dest() {
        return ex_always_forward_dest;
    }

    public void setEx_always_forward_dest(String ex_always_forward_dest) {
        this.ex_always_forward_dest = ex_always_forward_dest;
    }

    public String getEx_always_forward_prefix() {
        return ex_always_forward_prefix;
    }

    public void setEx_always_forward_prefix(String ex_always_forward_prefix) {
        this.ex_always_forward_prefix = ex_always_forward_prefix;
    }

    public String getEx_always_forward_text() {
        return ex_always_forward_text;
    }

    public void setEx_always_forward_text(String ex_always_forward_text) {
        this.ex_always_forward_text = ex_always_forward_text;
    }

    public String getEx_always_forward_value() {
        return ex_always_forward_value;
    }

    public void setEx_always_forward_value(String ex_always_forward_value) {
        this.ex_always_forward_value = ex_always_forward_value;
    }

    public String getEx_always_forward_num() {
        return ex_always_forward_num;
    }

    public void setEx_always_forward_num(String ex_always_forward_num) {
        this.ex_always_forward_num = ex_always_forward_num;
    }

    public int getEnb_ex_no_answer_forward() {
        return enb_ex_no_answer_forward;
    }

    public void setEnb_ex_no_answer_forward(int enb_ex_no_answer_forward) {
        this.enb_ex_no_answer_forward = enb_ex_no_answer_forward;
    }

    public String getEx_no_answer_forward_dest() {
        return ex_no_answer_forward_dest;
    }

    public void setEx_no_answer_forward_dest(String ex_no_answer_forward_dest) {
        this.ex_no_answer_forward_dest = ex_no_answer_forward_dest;
    }

    public String getEx_no_answer_forward_prefix() {
        return ex_no_answer_forward_prefix;
    }

    public void setEx_no_answer_forward_prefix(String ex_no_answer_forward_prefix) {
        this.ex_no_answer_forward_prefix = ex_no_answer_forward_prefix;
    }

    public String getEx_no_answer_forward_text() {
        return ex_no_answer_forward_text;
    }

    public void setEx_no_answer_forward_text(String ex_no_answer_forward_text) {
        this.ex_no_answer_forward_text = ex_no_answer_forward_text;
    }

    public String getEx_no_answer_forward_value() {
        return ex_no_answer_forward_value;
    }

    public void setEx_no_answer_forward_value(String ex_no_answer_forward_value) {
        this.ex_no_answer_forward_value = ex_no_answer_forward_value;
    }

    public String getEx_no_answer_forward_num() {
        return ex_no_answer_forward_num;
    }

    public void setEx_no_answer_forward_num(String ex_no_answer_forward_num) {
        this.ex_no_answer_forward_num = ex_no_answer_forward_num;
    }

    public int getEnb_ex_busy_forward() {
        return enb_ex_busy_forward;
    }

    public void setEnb_ex_busy_forward(int enb_ex_busy_forward) {
        this.enb_ex_busy_forward = enb_ex_busy_forward;
    }

    public String getEx_busy_forward_dest() {
        return ex_busy_forward_dest;
    }

    public void setEx_busy_forward_dest(String ex_busy_forward_dest) {
        this.ex_busy_forward_dest = ex_busy_forward_dest;
    }

    public String getEx_busy_forward_prefix() {
        return ex_busy_forward_prefix;
    }

    public void setEx_busy_forward_prefix(String ex_busy_forward_prefix) {
        this.ex_busy_forward_prefix = ex_busy_forward_prefix;
    }

    public String getEx_busy_forward_text() {
        return ex_busy_forward_text;
    }

    public void setEx_busy_forward_text(String ex_busy_forward_text) {
        this.ex_busy_forward_text = ex_busy_forward_text;
    }

    public String getEx_busy_forward_value() {
        return ex_busy_forward_value;
    }

    public void setEx_busy_forward_value(String ex_busy_forward_value) {
        this.ex_busy_forward_value = ex_busy_forward_value;
    }

    public String getEx_busy_forward_num() {
        return ex_busy_forward_num;
    }

    public void setEx_busy_forward_num(String ex_busy_forward_num) {
        this.ex_busy_forward_num = ex_busy_forward_num;
    }

    /**
     * Getters and setters for the ring strategy pass values straight through; nothing converts
     * them to booleans.
     */
    public int getEnb_ring1_endpoints() {
        return enb_ring1_endpoints;
    }

    public void setEnb_ring1_endpoints(int enb_ring1_endpoints) {
        this.enb_ring1_endpoints = enb_ring1_endpoints;
    }

    public int getEnb_ring1_mobile_client() {
        return enb_ring1_mobile_client;
    }

    public void setEnb_ring1_mobile_client(int enb_ring1_mobile_client) {
        this.enb_ring1_mobile_client = enb_ring1_mobile_client;
    }

    public int getEnb_ring1_desktop_client() {
        return enb_ring1_desktop_client;
    }

    public void setEnb_ring1_desktop_client(int enb_ring1_desktop_client) {
        this.enb_ring1_desktop_client = enb_ring1_desktop_client;
    }

    public int getEnb_ring1_web_client() {
        return enb_ring1_web_client;
    }

    public void setEnb_ring1_web_client(int enb_ring1_web_client) {
        this.enb_ring1_web_client = enb_ring1_web_client;
    }

    public int getEnb_ring2_endpoints() {
        return enb_ring2_endpoints;
    }

    public void setEnb_ring2_endpoints(int enb_ring2_endpoints) {
        this.enb_ring2_endpoints = enb_ring2_endpoints;
    }

    public int getEnb_ring2_mobile_client() {
        return enb_ring2_mobile_client;
    }

    public void setEnb_ring2_mobile_client(int enb_ring2_mobile_client) {
        this.enb_ring2_mobile_client = enb_ring2_mobile_client;
    }

    public int getEnb_ring2_desktop_client() {
        return enb_ring2_desktop_client;
    }

    public void setEnb_ring2_desktop_client(int enb_ring2_desktop_client) {
        this.enb_ring2_desktop_client = enb_ring2_desktop_client;
    }

    public int getEnb_ring2_web_client() {
        return enb_ring2_web_client;
    }

    public void setEnb_ring2_web_client(int enb_ring2_web_client) {
        this.enb_ring2_web_client = enb_ring2_web_client;
    }

    public int getEnb_ring_mobile() {
        return enb_ring_mobile;
    }

    public void setEnb_ring_mobile(int enb_ring_mobile) {
        this.enb_ring_mobile = enb_ring_mobile;
    }

    public String getMobile_prefix() {
        return mobile_prefix;
    }

    public void setMobile_prefix(String mobile_prefix) {
        this.mobile_prefix = mobile_prefix;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    /**
     * dynamic_agent_action stays a raw string; this class does not interpret it.
     */
    public String getDynamic_agent_action() {
        return dynamic_agent_action;
    }

    public void setDynamic_agent_action(String dynamic_agent_action) {
        this.dynamic_agent_action = dynamic_agent_action;
    }

    public int getRing_timeout() {
        return ring_timeout;
    }

    public void setRing_timeout(int ring_timeout) {
        this.ring_timeout = ring_timeout;
    }

    public String getVm_greeting() {
        return vm_greeting;
    }

    public void setVm_greeting(String vm_greeting) {
        this.vm_greeting = vm_greeting;
    }

    public int getClient_push_notify() {
        return client_push_notify;
    }

    /**
     * Stores any int; this class does not restrict it to 0 or 1.
     */
    public void setClient_push_notify(int client_push_notify) {
        this.client_push_notify = client_push_notify;
    }

    /**
     * Builds one of exactly six names from a call type and direction. Only TYPE_ALWAYS and
     * TYPE_NO_ANSWER are tested; every other value, TYPE_BUSY included, falls to "busy". Example:
     * group(TYPE_NO_ANSWER, false) gives "ex_no_answer", and group(5, true) gives "in_busy".
     */
    private static String group(int callType, boolean isInternal) {
        String type = callType == TYPE_ALWAYS ? "always" : (callType == TYPE_NO_ANSWER ? "no_answer" : "busy");
        // The result matches the case labels that the switches below test, so the helpers depend
        // on this exact spelling.
        return (isInternal ? "in_" : "ex_") + type;
    }

    /**
     * Turns forwarding of one call type on (1) or off (0).
     */
    public void setEnb(int callType, boolean isInternal, boolean enable) {
        // The flag columns hold 1 or 0, not a boolean.
        int value = enable ? 1 : 0;
        // Switching on the string keeps all four helpers tied to group; a new name there needs a
        // case in each switch.
        switch (group(callType, isInternal)) {
            // Example: setEnb(TYPE_ALWAYS, true, true) lands here and sets enb_in_always_forward
            // to 1.
            case "in_always": enb_in_always_forward = value; break;
            case "in_no_answer": enb_in_no_answer_forward = value; break;
            case "in_busy": enb_in_busy_forward = value; break;
            case "ex_always": enb_ex_always_forward = value; break;
            case "ex_no_answer": enb_ex_no_answer_forward = value; break;
            // Since group yields only six names and five have cases, this default is reached for
            // "ex_busy" alone.
            default: enb_ex_busy_forward = value; break;
        }
    }

    /**
     * Sets the destination of one call type and the number it dials (null when it dials none).
     */
    public void setDest(int callType, boolean isInternal, String dest, String num) {
        // Leaves the value and text fields as they were. Example: setDest(TYPE_BUSY, true, d,
        // null) sets in_busy_forward_dest to d and in_busy_forward_num to null, and
        // in_busy_forward_value keeps whatever an earlier call wrote.
        switch (group(callType, isInternal)) {
            case "in_always": in_always_forward_dest = dest; in_always_forward_num = num; break;
            case "in_no_answer": in_no_answer_forward_dest = dest; in_no_answer_forward_num = num; break;
            case "in_busy": in_busy_forward_dest = dest; in_busy_forward_num = num; break;
            case "ex_always": ex_always_forward_dest = dest; ex_always_forward_num = num; break;
            case "ex_no_answer": ex_no_answer_forward_dest = dest; ex_no_answer_forward_num = num; break;
            default: ex_busy_forward_dest = dest; ex_busy_forward_num = num; break;
        }
    }

    /**
     * Sets the destination of one call type with the chosen option's value and display text.
     */
    public void setDest(int callType, boolean isInternal, String dest, String value, String text) {
        // Chosen by argument count; unlike the four-argument form it leaves the num field
        // untouched, so a number set earlier stays. Example: setDest(TYPE_ALWAYS, false, d, v, t)
        // writes ex_always_forward_dest, _value and _text only.
        switch (group(callType, isInternal)) {
            // Each case writes three fields of a single group and no other group.
            case "in_always": in_always_forward_dest = dest; in_always_forward_value = value; in_always_forward_text = text; break;
            case "in_no_answer": in_no_answer_forward_dest = dest; in_no_answer_forward_value = value; in_no_answer_forward_text = text; break;
            case "in_busy": in_busy_forward_dest = dest; in_busy_forward_value = value; in_busy_forward_text = text; break;
            case "ex_always": ex_always_forward_dest = dest; ex_always_forward_value = value; ex_always_forward_text = text; break;
            case "ex_no_answer": ex_no_answer_forward_dest = dest; ex_no_answer_forward_value = value; ex_no_answer_forward_text = text; break;
            default: ex_busy_forward_dest = dest; ex_busy_forward_value = value; ex_busy_forward_text = text; break;
        }
    }

    /**
     * Changes only the prefix of one group; the flag, destination, value, text and num stay as
     * they are.
     */
    public void setPrefix(int callType, boolean isInternal, String prefix) {
        switch (group(callType, isInternal)) {
            case "in_always": in_always_forward_prefix = prefix; break;
            case "in_no_answer": in_no_answer_forward_prefix = prefix; break;
            case "in_busy": in_busy_forward_prefix = prefix; break;
            case "ex_always": ex_always_forward_prefix = prefix; break;
            case "ex_no_answer": ex_no_answer_forward_prefix = prefix; break;
            // Reached only for "ex_busy", as in the other switches.
            default: ex_busy_forward_prefix = prefix; break;
        }
    }

    /**
     * The forwarding settings keyed by their JSON names, for a presence_list entry sent to the PBX.
     */
    public HashMap<String, Object> getJsonChildMap() {
        // A HashMap gives no key order, and null strings are put as null values rather than left
        // out, so every one of the 36 keys is present.
        HashMap<String, Object> map = new HashMap<>();
        // The key passed here is the field stem, so each entry name equals the matching field
        // name.
        putForward(map, "in_always_forward", enb_in_always_forward, in_always_forward_dest, in_always_forward_prefix, in_always_forward_text, in_always_forward_value, in_always_forward_num);
        putForward(map, "in_no_answer_forward", enb_in_no_answer_forward, in_no_answer_forward_dest, in_no_answer_forward_prefix, in_no_answer_forward_text, in_no_answer_forward_value, in_no_answer_forward_num);
        putForward(map, "in_busy_forward", enb_in_busy_forward, in_busy_forward_dest, in_busy_forward_prefix, in_busy_forward_text, in_busy_forward_value, in_busy_forward_num);
        putForward(map, "ex_always_forward", enb_ex_always_forward, ex_always_forward_dest, ex_always_forward_prefix, ex_always_forward_text, ex_always_forward_value, ex_always_forward_num);
        putForward(map, "ex_no_answer_forward", enb_ex_no_answer_forward, ex_no_answer_forward_dest, ex_no_answer_forward_prefix, ex_no_answer_forward_text, ex_no_answer_forward_value, ex_no_answer_forward_num);
        putForward(map, "ex_busy_forward", enb_ex_busy_forward, ex_busy_forward_dest, ex_busy_forward_prefix, ex_busy_forward_text, ex_busy_forward_value, ex_busy_forward_num);
        // A new map is built on each call, so changing it does not touch this status.
        return map;
    }

    /**
     * Derives six entry names from one stem. Example: key "ex_busy_forward" yields
     * enb_ex_busy_forward, ex_busy_forward_dest, ex_busy_forward_prefix, ex_busy_forward_text,
     * ex_busy_forward_value and ex_busy_forward_num.
     */
    private static void putForward(HashMap<String, Object> map, String key, int enb, String dest, String prefix, String text, String value, String num) {
        // enb is boxed to an Integer, so the flag goes in as a number.
        map.put("enb_" + key, enb);
        map.put(key + "_dest", dest);
        map.put(key + "_prefix", prefix);
        map.put(key + "_text", text);
        // value and num are both sent, whichever setDest overload last wrote them; the one it
        // skipped keeps its earlier content.
        map.put(key + "_value", value);
        map.put(key + "_num", num);
    }

    /**
     * Read by the multi-item adapters of the BaseRecyclerViewAdapterHelper library to choose a row
     * layout.
     */
    @Override
    public int getItemType() {
        // Calling equals on the literal makes a null status give 0 instead of throwing.
        return "temporarily".equals(status) ? 1 : 0;
    }

    /**
     * Known statuses in list order; unknown ones after them.
     */
    @Override
    public int compareTo(PSeriesPresenceModel other) {
        // Integer.compare yields the sign of the rank difference. Example: "away" ranks 1 and
        // "off_work" 5, so "away" sorts first; two statuses outside the list, "temporarily" among
        // them, both rank 6 and compare as equal.
        return Integer.compare(rank(status), rank(other.status));
    }

    private static int rank(String status) {
        // indexOf uses equals, so a status differing in case or spacing is not found, and a null
        // status gives -1.
        int index = STATUS_ORDER.indexOf(status);
        // Every unknown status, null included, ranks 6, one past the last known index, which
        // places it after all known ones.
        return index < 0 ? STATUS_ORDER.size() : index;
    }
}
