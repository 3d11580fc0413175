/*
 * Turns a display string into a PinyinModel used for sorting and keypad search. parse walks the
 * input one char at a time. A char whose default-charset encoding takes two or more bytes is first
 * converted with HanziToPiny, and every resulting piece is upper-cased. The piece is added to the
 * full spelling, its first letter to the initials, and both are mapped to phone keypad digits. The
 * model also records the running spelling length after each char, which its match method later
 * uses to find where each char's piece begins. Each thread gets its own instance from getInstance
 * through a ThreadLocal.
 */
package com.jaltalin.linkus.libs.widget.alphalistview;

import android.text.TextUtils;

import com.jaltalin.linkus.hanzi2pingy.HanziToPiny;
import com.jaltalin.linkus.libs.e.logging.Logger;

import java.util.Locale;

public class CharacterParser {
    /**
     * Keypad symbols. The index of a symbol in DIGITS_CHARS selects its label here, so both arrays
     * must keep the same order and length of 13.
     */
    private static final String[] DIGITS_STRINGS = { "1", "2", "3", "4", "5", "6",
            "7", "8", "9", "*", "0", "+", "#" };

    private static final char[] DIGITS_CHARS = { '1', '2', '3', '4', '5', '6', '7',
            '8', '9', '*', '0', '+', '#' };

    /**
     * A to Z in order, so a letter's index drives the keypad digit arithmetic in parse.
     */
    private static final char[] LETTERS_CHARS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G',
            'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
            'V', 'W', 'X', 'Y', 'Z', '+' };

    private static final ThreadLocal<CharacterParser> INSTANCE = new ThreadLocal<CharacterParser>() {
        @Override
        protected CharacterParser initialValue() {
            CharacterParser parser = new CharacterParser();
            Logger.log("CharacterParser currentThread=%s", Thread.currentThread().toString());
            return parser;
        }
    };

    /**
     * Returns the calling thread's instance, creating it and logging the thread on that thread's
     * first call.
     */
    public static final CharacterParser getInstance() {
        return INSTANCE.get();
    }

    /**
     * Linear search over the first count entries; returns -1 when ch is absent.
     */
    private int indexOfChar(char ch, char[] list, int count) {
        for (int i = 0; i < count; i ++) {
            if (list[i] == ch) {
                return i;
            }
        }

        return -1;
    }

    public PinyinModel parse(String input) {
        PinyinModel result = new PinyinModel();
        // Null or empty input yields the default model: first letter "#" and empty strings.
        if (TextUtils.isEmpty(input)) {
            return result;
        }

        StringBuilder pinyin = new StringBuilder();
        StringBuilder pinyinNum = new StringBuilder();
        StringBuilder acronym = new StringBuilder();
        StringBuilder acronymNum = new StringBuilder();

        int pinyinLen = 0;
        for (int i = 0; i < input.length(); i ++ ) {
            String text = input.substring(i, i + 1);
            // Chars that need two or more bytes in the platform default charset are replaced by
            // their pinyin; a plain ASCII char stays as it is.
            if (text.getBytes().length >= 2) {
                text = HanziToPiny.stringToPinyin(text, i == 0);
            }

            // A char that converts to nothing is skipped entirely, so it adds no initial, digit or
            // length entry.
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            text = text.toUpperCase(Locale.getDefault());
            pinyinLen += text.length();

            char firstLetter = text.charAt(0);

            // Only the input's first char sets the first letter; if that char is skipped, the
            // model keeps "#".
            if (i == 0) {
                result.setFirstLetter(firstLetter);
            }

            pinyin.append(text);
            acronym.append(firstLetter);
            // Records the cumulative spelling length, which is the end offset of this char's piece
            // in pinyin; for example, pieces of 5 and 3 letters give [5, 8].
            result.addAcronymLen(pinyinLen);


            // map each character to its phone keypad digit
            int digit = -1;
            for (int j = 0; j < text.length(); j++) {
                char ch = text.charAt(j);
                // Only codes 35 ('#') to 90 ('Z') are looked up. Keypad symbols map to themselves,
                // and letters follow the phone layout. For A..O, (index+3)/3 gives 1..5, so B
                // (index 1) gives (1+3)/3 = 1, and DIGITS_STRINGS[1] is "2". P..S give "7", T..V
                // give "8" and W..Z give "9".
                if (ch > 34 && ch < 91) {
                    digit = indexOfChar(ch, DIGITS_CHARS, 13);
                    if (digit == -1) {
                        int index = indexOfChar(ch, LETTERS_CHARS, 27);
                        if (index == -1) {
                            digit = -1;
                        } else if (index < 15) {
                            digit = (index+3) / 3;
                        } else if (index < 19) {
                            digit = 6;
                        } else if (index < 22) {
                            digit = 7;
                        } else if (index < 26) {
                            digit = 8;
                        } else {
                            digit = 10;
                        }
                    }
                }

                String digitString;
                // A digit of -1 (no lookup match) becomes "?", so pinyinNum stays as long as
                // pinyin.
                if (digit == -1) {
                    digitString = "?";
                } else {
                    digitString = DIGITS_STRINGS[digit];
                }
                // Only the first char of each piece goes to acronymNum, keeping it aligned one to
                // one with acronym.
                if (j == 0) {
                    acronymNum.append(digitString);
                }
                pinyinNum.append(digitString);
            }
        }

        result.setPinyin(pinyin.toString());
        result.setPinyinNum(pinyinNum.toString());
        result.setAcronym(acronym.toString());
        result.setAcronymNum(acronymNum.toString());


        return result;
    }

}
