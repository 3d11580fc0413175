/*
 * Defines string constants for NFC tag keys and their values, all package-private static fields
 * that are not final. The numbered keys match the cases in NfcTagItem.getLabelResId, and the named
 * keys below are aliases of them; for example, KEY_LAN_IP is "13", which that method labels as an
 * IP address. The value constants reuse "0", "1" and "2", so the same text means different things
 * depending on the key it is stored under.
 */
package com.jaltalin.linkus.business.nfc;

public class NfcTagKeys {
    /**
     * These small-number constants serve as values, not keys. KEY_ZERO_A and KEY_ZERO_C both hold
     * "0", yet they back PORT_LAN and WAN_DHCP below.
     */
    static String KEY_ZERO_A = "0";
    static String KEY_ONE_B = "1";
    static String KEY_ZERO_C = "0";
    static String KEY_ONE_D = "1";
    static String KEY_TWO_E = "2";

    static String KEY_SEVEN = "7";
    static String KEY_EIGHT = "8";
    static String KEY_NINE = "9";
    static String KEY_TEN = "10";
    static String KEY_ELEVEN = "11";
    static String KEY_TWELVE = "12";
    static String KEY_THIRTEEN = "13";
    static String KEY_FOURTEEN = "14";
    static String KEY_FIFTEEN = "15";
    static String KEY_SIXTEEN = "16";
    static String KEY_SEVENTEEN = "17";
    static String KEY_EIGHTEEN = "18";
    static String KEY_NINETEEN = "19";
    static String KEY_TWENTY = "20";
    static String KEY_TWENTY_ONE = "21";
    static String KEY_TWENTY_TWO = "22";
    static String KEY_TWENTY_THREE = "23";
    static String KEY_TWENTY_FOUR = "24";
    static String KEY_TWENTY_FIVE = "25";
    static String KEY_TWENTY_SIX = "26";
    static String KEY_TWENTY_SEVEN = "27";
    static String KEY_TWENTY_EIGHT = "28";
    static String KEY_TWENTY_NINE = "29";

    static String KEY_ZERO_X = "0";
    static String KEY_ONE_Y = "1";
    static String KEY_TWO_Z = "2";
    // Named keys of the network block, by the numbers above.
    static String KEY_ETHERNET_MODE = KEY_TEN;
    static String KEY_DEFAULT_PORT = KEY_ELEVEN;
    static String KEY_DEFAULT_PORT_TYPE = KEY_TWELVE;
    /**
     * The LAN aliases use 13, 15, 17, 18 and 19, skipping 14 and 16. The WAN aliases run from 20
     * to 25 in order.
     */
    static String KEY_LAN_IP = KEY_THIRTEEN;
    static String KEY_LAN_MASK = KEY_FIFTEEN;
    static String KEY_LAN_GATEWAY = KEY_SEVENTEEN;
    static String KEY_LAN_PRIMARY_DNS = KEY_EIGHTEEN;
    static String KEY_LAN_SECONDARY_DNS = KEY_NINETEEN;
    static String KEY_WAN_TYPE = KEY_TWENTY;
    static String KEY_WAN_IP = KEY_TWENTY_ONE;
    static String KEY_WAN_MASK = KEY_TWENTY_TWO;
    static String KEY_WAN_GATEWAY = KEY_TWENTY_THREE;
    static String KEY_WAN_PRIMARY_DNS = KEY_TWENTY_FOUR;
    static String KEY_WAN_SECONDARY_DNS = KEY_TWENTY_FIVE;
    static String KEY_PPPOE_USERNAME = KEY_TWENTY_SIX;
    static String KEY_PPPOE_PASSWORD = KEY_TWENTY_SEVEN;

    // Values: ethernet mode (single, dual, bridge), default port, and the type of a port.
    static String MODE_SINGLE = KEY_ZERO_X;
    static String MODE_DUAL = KEY_ONE_Y;
    static String MODE_BRIDGE = KEY_TWO_Z;
    static String PORT_LAN = KEY_ZERO_A;
    static String PORT_WAN = KEY_ONE_B;
    /**
     * WAN_DHCP, WAN_STATIC and WAN_PPPOE hold "0", "1" and "2", the same text as the mode and port
     * values. A stored value therefore only reads as one of these under its matching key.
     */
    static String WAN_DHCP = KEY_ZERO_C;
    static String WAN_STATIC = KEY_ONE_D;
    static String WAN_PPPOE = KEY_TWO_E;
}
