/*
 * Checks user input against regular expressions. It offers boolean checks for domains, emails,
 * dialable numbers and passwords, getters that compile a Pattern lazily for callers to use with
 * matchesPattern, and filterByRegex, which keeps only the matching text. Every check uses
 * matches(), so the whole string must fit the pattern, and patterns ending in * accept the empty
 * string.
 */
package com.jaltalin.linkus.libs.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexValidator {
    private static String emailRegex = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";

    /**
     * Needs at least one digit, one uppercase and one lowercase letter, in 6 to 63 characters of
     * any kind. "Abc123" passes and "abc123" fails.
     */
    private static String passwordRegex = "^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*).{6,63}$";
    /**
     * Needs 10 to 63 non-space characters that are not all uppercase, all lowercase or all digits.
     * "ABCDEFGHIJ" fails and "ABCDEFGHI1" passes.
     */
    private static String strongPasswordRegex = "^(?![A-Z]+$)(?![a-z]+$)(?!\\d+$)\\S{10,63}$";

    /**
     * Each label has 1 to 63 letters, digits or hyphens with no hyphen at either end, and the last
     * label has 2 to 6 letters. "mail.example.com" passes and "example.c0m" fails. Any exception,
     * such as one from a null input, gives false.
     */
    public static boolean isValidDomain(String domain) {
        try {
            String regex = "^([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,6}$";
            return Pattern.compile(regex).matcher(domain).matches();
        } catch (Exception var) {
        }
        return false;
    }


    public static boolean isValidEmail(String e) {
        try {
            return Pattern.compile(emailRegex).matcher(e).matches();
        } catch (Exception var) {
        }
        return false;
    }

    /**
     * Unlike the validators above, this does not catch exceptions. An empty string passes.
     */
    public static boolean isDialable(String number) {
        String regex = "[0-9+*#]*";
        return Pattern.compile(regex).matcher(number).matches();
    }

    public static boolean isDigits(String number) {
        String regex = "[0-9]*";
        return Pattern.compile(regex).matcher(number).matches();
    }

    private static Pattern phoneCharsPattern;
    /**
     * This getter and the ones below compile their pattern on the first call and reuse the static
     * copy afterwards.
     */
    public static Pattern getPhoneCharsPattern() {
        if (phoneCharsPattern == null) {
            phoneCharsPattern = Pattern.compile("[0-9-+]*");
        }
        return phoneCharsPattern;
    }

    private static Pattern noSpecialPattern;
    public static Pattern getNoSpecialPattern() {
        if (noSpecialPattern == null) {
            noSpecialPattern = Pattern.compile("[^&\\[\\];\"'\\\\<>|]*");
        }
        return noSpecialPattern;
    }

    private static Pattern safeNamePattern;
    public static Pattern getSafeNamePattern() {
        if (safeNamePattern == null) {
            safeNamePattern = Pattern.compile("[^#;,\\[\\]=&\"'\\\\<>`$\\s]*");
        }
        return safeNamePattern;
    }

    private static Pattern digitsOnlyPattern;
    /**
     * Needs one or more digits, unlike isDigits, which also accepts an empty string.
     */
    public static Pattern getDigitsOnlyPattern() {
        if (digitsOnlyPattern == null) {
            digitsOnlyPattern = Pattern.compile("^[0-9]+$");
        }
        return digitsOnlyPattern;
    }

    private static Pattern safeTextPattern;
    public static Pattern getSafeTextPattern() {
        if (safeTextPattern == null) {
            safeTextPattern = Pattern.compile("[^!%.,@:;&\"'\\\\<>`$]*");
        }
        return safeTextPattern;
    }

    private static Pattern safeStringPattern;
    public static Pattern getSafeStringPattern() {
        if (safeStringPattern == null) {
            safeStringPattern = Pattern.compile("[^;&\"'\\\\<>|\\s]*");
        }
        return safeStringPattern;
    }

    private static Pattern digitsPlusPattern;
    public static Pattern getDigitsPlusPattern() {
        if (digitsPlusPattern == null) {
            digitsPlusPattern = Pattern.compile("[0-9+]+");
        }
        return digitsPlusPattern;
    }


    private static Pattern alphanumericPattern;
    public static Pattern getAlphanumericPattern() {
        if (alphanumericPattern == null) {
            alphanumericPattern = Pattern.compile("^[0-9a-zA-Z().\\-+*#]+$");
        }
        return alphanumericPattern;
    }


    /**
     * A strongPassword of exactly 10 selects the stricter rule; any other value uses the basic
     * one.
     */
    public static boolean isValidPassword(String password, int strongPassword) {
        String reg = passwordRegex;
        if (strongPassword == 10) {
            reg = strongPasswordRegex;
        }
        try {
            Pattern pattern = Pattern.compile(reg);
            Matcher matcher = pattern.matcher(password);
            return matcher.matches();
        } catch (Exception var) {
        }
        return false;
    }


    private static Pattern phoneFormatPattern;
    public static Pattern getPhoneFormatPattern() {
        if (phoneFormatPattern == null) {
            phoneFormatPattern = Pattern.compile("[0-9+.\\-()]*");
        }
        return phoneFormatPattern;
    }


    public static boolean matchesRegex(String item, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(item);
        return matcher.matches();
    }


    /**
     * A null pattern means no restriction, so every item is accepted.
     */
    public static boolean matchesPattern(String item, Pattern pattern) {
        if (pattern == null) {
            return true;
        }
        Matcher matcher = pattern.matcher(item);
        return matcher.matches();
    }


    private static Pattern sipUriPattern;
    public static Pattern getSipUriPattern() {
        if (sipUriPattern == null) {
            sipUriPattern = Pattern.compile("[^:!$()/#;,\\[\\]\"=<>&\\\\'`^%@{}|\\s]*");
        }
        return sipUriPattern;
    }



    /**
     * Joins every match in order and drops the text between them: input "a1-b2" with "[0-9]" gives
     * "12". A null or empty pattern returns the input unchanged.
     */
    public static String filterByRegex(String input, String patternString) {
        final StringBuilder sb = new StringBuilder();
        if (patternString == null || TextUtils.isEmpty(patternString)) {
            return sb.append(input).toString();
        }

        final Pattern pattern = Pattern.compile(patternString);
        final Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            sb.append(matcher.group());
        }
        return sb.toString();
    }


}
