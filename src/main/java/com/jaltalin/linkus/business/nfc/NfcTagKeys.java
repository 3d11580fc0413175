package com.jaltalin.linkus.business.nfc;

/**
 * These values match the cases in NfcTagItem.getLabelResId. KEY_ZERO_A, KEY_ZERO_C and KEY_ZERO_X
 * all hold "0", and the _B, _D and _Y keys all hold "1", so comparing by value cannot tell them
 * apart.
 */
public class NfcTagKeys {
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
}
