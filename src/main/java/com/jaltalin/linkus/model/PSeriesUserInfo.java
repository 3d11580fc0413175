/*
 * Holds one user's profile, presence and voicemail settings as a plain bean that Room maps to the
 * pseriesuserinfo table, one row per id. Room builds the object through the implicit no-argument
 * constructor and fills it through the setters, then reads it back through the getters, so each
 * persisted field needs its matching getter and setter. Fields marked @Ignore exist only in
 * memory: they are never written to the table and are left at their defaults on objects returned
 * by a query. toString prints nearly every field for logging and leaves out only the three im_
 * strings.
 */
package com.jaltalin.linkus.model;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.List;

@Entity(tableName = "pseriesuserinfo")
public class PSeriesUserInfo {
    @PrimaryKey
    private int id;
    /**
     * The name, number and contact strings are stored as given. Nothing here checks format or
     * emptiness, and any of them may be null.
     */
    private String number;
    private String first_name;
    private String last_name;
    private String caller_id_name;
    private String email_addr;
    private String mobile_number;
    private String presence_status;
    private String presence_information;
    /**
     * The expiry is kept in two independent forms, an int and a string. No code here keeps them in
     * step, so setting one leaves the other as it was.
     */
    private int temporary_presence_expire_time;
    private String temporary_presence_expire_at;
    /**
     * Int settings become INTEGER columns and read 0 when never set. The class enforces no range,
     * so any int passed to a setter is kept and persisted unchanged.
     */
    private int show_unregistered_extensions;
    private int enb_email_pwd_chg;
    private int enb_vm;
    private int enb_vm_pin;
    /**
     * Being a String, this value keeps leading zeros, for example "0012" stays four characters. It
     * is persisted with the row and also appears in toString.
     */
    private String vm_pin;
    private String new_vm_notify;
    private String after_vm_notify;
    private String vm_greeting;
    @Ignore
    private String im_app_key;
    @Ignore
    private String im_token;
    @Ignore
    private String im_id;
    /**
     * Room cannot store a List of objects in a column without a type converter, so this list is
     * ignored. It must be filled in code and is null on loaded rows.
     */
    @Ignore
    private List<PSeriesPresenceModel> presence_list;
    private String presence_status_text;
    private String photo;
    private String oss_photo;
    private String emergency_caller_id;
    private int enb_email_miss_call;
    private int enb_call_screening;
    @Ignore
    private Object caller_id_rule_list;
    private String vm_language;
    private int enb_vm_press5;
    private int enb_vm_play_datetime;
    private int enb_vm_play_caller_id;
    private int enb_vm_play_duration;
    private int enb_mobile_client;
    private int enb_desktop_client;
    private int enb_web_client;
    /**
     * The presence switches are strings, unlike the int enb_ settings, so their values are stored
     * as text and nothing here validates them.
     */
    private String presence_office_time_switch;
    private String presence_break_time_switch;
    private String presence_holiday_switch;
    private String presence_other_time_switch;
    private int enb_all_busy_mode;

    public String getAfter_vm_notify() {
        return after_vm_notify;
    }

    public String getCaller_id_name() {
        return caller_id_name;
    }

    /**
     * Returns null on any object read from the table, since Room never fills an ignored field.
     */
    public Object getCaller_id_rule_list() {
        return caller_id_rule_list;
    }

    public String getEmail_addr() {
        return email_addr;
    }

    public String getEmergency_caller_id() {
        return emergency_caller_id;
    }

    public int getEnb_all_busy_mode() {
        return enb_all_busy_mode;
    }

    public int getEnb_call_screening() {
        return enb_call_screening;
    }

    public int getEnb_desktop_client() {
        return enb_desktop_client;
    }

    public int getEnb_email_miss_call() {
        return enb_email_miss_call;
    }

    public int getEnb_email_pwd_chg() {
        return enb_email_pwd_chg;
    }

    public int getEnb_mobile_client() {
        return enb_mobile_client;
    }

    public int getEnb_vm() {
        return enb_vm;
    }

    public int getEnb_vm_pin() {
        return enb_vm_pin;
    }

    public int getEnb_vm_play_caller_id() {
        return enb_vm_play_caller_id;
    }

    public int getEnb_vm_play_datetime() {
        return enb_vm_play_datetime;
    }

    public int getEnb_vm_play_duration() {
        return enb_vm_play_duration;
    }

    public int getEnb_vm_press5() {
        return enb_vm_press5;
    }

    public int getEnb_web_client() {
        return enb_web_client;
    }

    public String getFirst_name() {
        return first_name;
    }

    public int getId() {
        return id;
    }

    /**
     * Null after a query, like the other im_ getters, because the field is ignored by Room and
     * only an explicit setter call fills it.
     */
    public String getIm_app_key() {
        return im_app_key;
    }

    public String getIm_id() {
        return im_id;
    }

    public String getIm_token() {
        return im_token;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public String getNew_vm_notify() {
        return new_vm_notify;
    }

    public String getNumber() {
        return number;
    }

    public String getOss_photo() {
        return oss_photo;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPresence_break_time_switch() {
        return presence_break_time_switch;
    }

    public String getPresence_holiday_switch() {
        return presence_holiday_switch;
    }

    public String getPresence_information() {
        return presence_information;
    }

    /**
     * Returns the stored reference itself, not a copy, so changes made through the returned list
     * show up on this object.
     */
    public List<PSeriesPresenceModel> getPresence_list() {
        return presence_list;
    }

    public String getPresence_office_time_switch() {
        return presence_office_time_switch;
    }

    public String getPresence_other_time_switch() {
        return presence_other_time_switch;
    }

    public String getPresence_status() {
        return presence_status;
    }

    public String getPresence_status_text() {
        return presence_status_text;
    }

    public int getShow_unregistered_extensions() {
        return show_unregistered_extensions;
    }

    public String getTemporary_presence_expire_at() {
        return temporary_presence_expire_at;
    }

    public int getTemporary_presence_expire_time() {
        return temporary_presence_expire_time;
    }

    public String getVm_greeting() {
        return vm_greeting;
    }

    public String getVm_language() {
        return vm_language;
    }

    public String getVm_pin() {
        return vm_pin;
    }

    public void setAfter_vm_notify(String after_vm_notify) {
        this.after_vm_notify = after_vm_notify;
    }

    public void setCaller_id_name(String caller_id_name) {
        this.caller_id_name = caller_id_name;
    }

    public void setCaller_id_rule_list(Object caller_id_rule_list) {
        this.caller_id_rule_list = caller_id_rule_list;
    }

    public void setEmail_addr(String email_addr) {
        this.email_addr = email_addr;
    }

    public void setEmergency_caller_id(String emergency_caller_id) {
        this.emergency_caller_id = emergency_caller_id;
    }

    public void setEnb_all_busy_mode(int enb_all_busy_mode) {
        this.enb_all_busy_mode = enb_all_busy_mode;
    }

    public void setEnb_call_screening(int enb_call_screening) {
        this.enb_call_screening = enb_call_screening;
    }

    public void setEnb_desktop_client(int enb_desktop_client) {
        this.enb_desktop_client = enb_desktop_client;
    }

    public void setEnb_email_miss_call(int enb_email_miss_call) {
        this.enb_email_miss_call = enb_email_miss_call;
    }

    public void setEnb_email_pwd_chg(int enb_email_pwd_chg) {
        this.enb_email_pwd_chg = enb_email_pwd_chg;
    }

    public void setEnb_mobile_client(int enb_mobile_client) {
        this.enb_mobile_client = enb_mobile_client;
    }

    public void setEnb_vm(int enb_vm) {
        this.enb_vm = enb_vm;
    }

    public void setEnb_vm_pin(int enb_vm_pin) {
        this.enb_vm_pin = enb_vm_pin;
    }

    public void setEnb_vm_play_caller_id(int enb_vm_play_caller_id) {
        this.enb_vm_play_caller_id = enb_vm_play_caller_id;
    }

    public void setEnb_vm_play_datetime(int enb_vm_play_datetime) {
        this.enb_vm_play_datetime = enb_vm_play_datetime;
    }

    public void setEnb_vm_play_duration(int enb_vm_play_duration) {
        this.enb_vm_play_duration = enb_vm_play_duration;
    }

    public void setEnb_vm_press5(int enb_vm_press5) {
        this.enb_vm_press5 = enb_vm_press5;
    }

    public void setEnb_web_client(int enb_web_client) {
        this.enb_web_client = enb_web_client;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    /**
     * Because id is the primary key, changing it changes which row a later insert or update
     * addresses.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setIm_app_key(String im_app_key) {
        this.im_app_key = im_app_key;
    }

    public void setIm_id(String im_id) {
        this.im_id = im_id;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public void setNew_vm_notify(String new_vm_notify) {
        this.new_vm_notify = new_vm_notify;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOss_photo(String oss_photo) {
        this.oss_photo = oss_photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPresence_break_time_switch(String presence_break_time_switch) {
        this.presence_break_time_switch = presence_break_time_switch;
    }

    public void setPresence_holiday_switch(String presence_holiday_switch) {
        this.presence_holiday_switch = presence_holiday_switch;
    }

    public void setPresence_information(String presence_information) {
        this.presence_information = presence_information;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list are
     * visible here. The list is never persisted.
     */
    public void setPresence_list(List<PSeriesPresenceModel> presence_list) {
        this.presence_list = presence_list;
    }

    public void setPresence_office_time_switch(String presence_office_time_switch) {
        this.presence_office_time_switch = presence_office_time_switch;
    }

    public void setPresence_other_time_switch(String presence_other_time_switch) {
        this.presence_other_time_switch = presence_other_time_switch;
    }

    public void setPresence_status(String presence_status) {
        this.presence_status = presence_status;
    }

    public void setPresence_status_text(String presence_status_text) {
        this.presence_status_text = presence_status_text;
    }

    public void setShow_unregistered_extensions(int show_unregistered_extensions) {
        this.show_unregistered_extensions = show_unregistered_extensions;
    }

    /**
     * Only the string form of the expiry is updated here; temporary_presence_expire_time keeps its
     * previous value.
     */
    public void setTemporary_presence_expire_at(String temporary_presence_expire_at) {
        this.temporary_presence_expire_at = temporary_presence_expire_at;
    }

    public void setTemporary_presence_expire_time(int temporary_presence_expire_time) {
        this.temporary_presence_expire_time = temporary_presence_expire_time;
    }

    public void setVm_greeting(String vm_greeting) {
        this.vm_greeting = vm_greeting;
    }

    public void setVm_language(String vm_language) {
        this.vm_language = vm_language;
    }

    public void setVm_pin(String vm_pin) {
        this.vm_pin = vm_pin;
    }

    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, so unset strings print as
        // 'null' inside quotes. Int settings that were never set print as 0. presence_list and
        // caller_id_rule_list print through their own toString.
        return "PSeriesUserInfo{" +
                "id=" + id +
                ", number='" + number + '\'' +
                ", first_name='" + first_name + '\'' +
                ", last_name='" + last_name + '\'' +
                ", caller_id_name='" + caller_id_name + '\'' +
                ", email_addr='" + email_addr + '\'' +
                ", mobile_number='" + mobile_number + '\'' +
                ", presence_status='" + presence_status + '\'' +
                ", presence_information='" + presence_information + '\'' +
                ", temporary_presence_expire_time=" + temporary_presence_expire_time +
                ", temporary_presence_expire_at='" + temporary_presence_expire_at + '\'' +
                ", show_unregistered_extensions=" + show_unregistered_extensions +
                ", enb_email_pwd_chg=" + enb_email_pwd_chg +
                ", enb_vm=" + enb_vm +
                ", enb_vm_pin=" + enb_vm_pin +
                ", vm_pin='" + vm_pin + '\'' +
                ", new_vm_notify='" + new_vm_notify + '\'' +
                ", after_vm_notify='" + after_vm_notify + '\'' +
                ", vm_greeting='" + vm_greeting + '\'' +
                ", presence_list=" + presence_list +
                ", presence_status_text='" + presence_status_text + '\'' +
                ", photo='" + photo + '\'' +
                ", oss_photo='" + oss_photo + '\'' +
                ", emergency_caller_id='" + emergency_caller_id + '\'' +
                ", enb_email_miss_call=" + enb_email_miss_call +
                ", enb_call_screening=" + enb_call_screening +
                ", caller_id_rule_list=" + caller_id_rule_list +
                ", vm_language='" + vm_language + '\'' +
                ", enb_vm_press5=" + enb_vm_press5 +
                ", enb_vm_play_datetime=" + enb_vm_play_datetime +
                ", enb_vm_play_caller_id=" + enb_vm_play_caller_id +
                ", enb_vm_play_duration=" + enb_vm_play_duration +
                ", enb_mobile_client=" + enb_mobile_client +
                ", enb_desktop_client=" + enb_desktop_client +
                ", enb_web_client=" + enb_web_client +
                ", presence_office_time_switch='" + presence_office_time_switch + '\'' +
                ", presence_break_time_switch='" + presence_break_time_switch + '\'' +
                ", presence_holiday_switch='" + presence_holiday_switch + '\'' +
                ", presence_other_time_switch='" + presence_other_time_switch + '\'' +
                ", enb_all_busy_mode=" + enb_all_busy_mode +
                '}';
    }
}
