/*
 * Holds one key/value row of NFC tag data, with flags for whether the row can be edited and
 * whether it is shown, and maps its numeric-string key to a label string resource. Only the value
 * can change after construction, through setValue. Each constructor sets at most one flag and
 * leaves the other at its default of true.
 */
package com.jaltalin.linkus.business.nfc;

import com.estech.emobile.R;

public class NfcTagItem {

    /**
     * Numeric text such as "13". getLabelResId switches on it, so a null key throws
     * NullPointerException there.
     */
    private String key;
    private String value;

    /**
     * Both flags start as true. The second constructor sets only editable and the third only
     * visible, so no constructor produces both false.
     */
    private boolean editable = true;
    private boolean visible = true;

    public NfcTagItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public NfcTagItem(String key, String value, boolean editable) {
        this.key = key;
        this.value = value;
        this.editable = editable;
    }

    /**
     * The boolean comes first here and last in the editable constructor, and that parameter order
     * is what tells the two apart.
     */
    public NfcTagItem(boolean visible, String key, String value) {
        this.key = key;
        this.value = value;
        this.visible = visible;
    }

    public String getKey() {
        return key;
    }

    // Label string resource for the tag key, 0 if the key is unknown.
    public int getLabelResId() {
        // Several keys share one label. For example "13" and "21" both give the IP address string,
        // "8" and "9" the WAN MAC string, and "26" and "28" the username. Any key outside "0" to
        // "29" falls through to the 0 below.
        switch (key) {
            case "0":
                return R.string.nfc_tag_device_name;
            case "1":
                return R.string.nfc_tag_product_model;
            case "2":
                return R.string.nfc_tag_serial_number;
            case "3":
                return R.string.nfc_tag_hardware_version;
            case "4":
                return R.string.nfc_tag_firmware_version;
            case "5":
                return R.string.nfc_tag_maximum_extensions;
            case "6":
                return R.string.nfc_tag_maximum_concurrent_calls;
            case "7":
                return R.string.nfc_tag_uptime;
            case "8":
            case "9":
                return R.string.nfc_tag_wan_mac_address;
            case "10":
                return R.string.nfc_tag_ethernet_mode;
            case "11":
                return R.string.nfc_tag_default_interface;
            case "12":
            case "20":
                return R.string.nfc_tag_type;
            case "13":
            case "21":
                return R.string.nfc_tag_ip_addtess;
            case "14":
                return R.string.nfc_tag_ip_addtess2;
            case "15":
            case "22":
                return R.string.nfc_tag_subnet_mask;
            case "16":
                return R.string.nfc_tag_subnet_mask2;
            case "17":
            case "23":
                return R.string.nfc_tag_gateway;
            case "18":
            case "24":
                return R.string.nfc_tag_preferred_dns_server;
            case "19":
            case "25":
                return R.string.nfc_tag_alternative_dns_server;
            case "26":
            case "28":
                return R.string.nfc_tag_username;
            case "27":
            case "29":
                return R.string.nfc_tag_password;
        }
        return 0;
    }

    public String getValue() {
        return value;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
