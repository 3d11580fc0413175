/*
 * Holds the searchable forms of one name as built by CharacterParser.parse: the full uppercase
 * spelling, its keypad digits, the initials, their digits, the first letter and the spelling end
 * offset of each char. match takes typed letters or digits. It finds them either where a char's
 * piece starts in the spelling or anywhere in the initials, and returns which chars the hit
 * covers.
 */
package com.jaltalin.linkus.libs.widget.alphalistview;

import android.text.TextUtils;

import com.jaltalin.linkus.libs.CollatorHolder;
import com.jaltalin.linkus.libs.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class PinyinModel implements Serializable {
    private static final long serialVersionUID = 1441272408787261949L;
    /**
     * Starts as "#" and only changes to a letter in the current language's alphabet.
     */
    private String firstLetter;
    private String pinyin;
    private String pinyinNum;
    private String acronym;
    private String acronymNum;

    /**
     * Cumulative end offsets of each char's piece in pinyin; its last entry equals pinyin's
     * length.
     */
    private ArrayList<Integer> acronymLenList;

    public PinyinModel() {
        firstLetter = "#";
        pinyin = "";
        pinyinNum = "";
        acronym = "";
        acronymNum = "";
        acronymLenList = new ArrayList<>();
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    /**
     * The letter is upper-cased with the default locale and kept only if it is listed in the
     * alphabet for the current language. Otherwise the old value, initially "#", stays.
     */
    public void setFirstLetter(char letter) {
        String text = String.valueOf(letter).toUpperCase(Locale.getDefault());

        if (!TextUtils.isEmpty(text)) {
            String[] letters = CollatorHolder.DEFAULT_LETTERS;
            if (CollectionUtils.isLanguage("pl")) {
                letters = CollatorHolder.POLISH_LETTERS;
            } else if (CollectionUtils.isLanguage("tr")) {
                letters = CollatorHolder.TURKISH_LETTERS;
            } else if (CollectionUtils.isLanguage("el")) {
                letters = CollatorHolder.GREEK_LETTERS;
            }
            if (Arrays.asList(letters).contains(text)) {
                this.firstLetter = text;
            }
        }
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPinyinNum() {
        return pinyinNum;
    }

    public void setPinyinNum(String pinyinNum) {
        this.pinyinNum = pinyinNum;
    }

    public String getAcronym() {
        return acronym;
    }

    public void setAcronym(String acronym) {
        this.acronym = acronym;
    }

    public String getAcronymNum() {
        return acronymNum;
    }

    public void setAcronymNum(String acronymNum) {
        this.acronymNum = acronymNum;
    }

    public ArrayList<Integer> getAcronymLenList() {
        return acronymLenList;
    }

    public void setAcronymLenList(ArrayList<Integer> acronymLenList) {
        this.acronymLenList = acronymLenList;
    }

    public void addAcronymLen(int len) {
        this.acronymLenList.add(len);
    }

    /**
     * Returns {start, count} in chars, meaning the index of the first matched char and how many
     * chars the hit spans, or {-1, -1} when nothing matches. Digits search pinyinNum and
     * acronymNum, and letters search pinyin and acronym.
     */
    public int[] match(String keypad, boolean isNumberKeypad) {
        int[] result = new int[] { -1, -1 };

        int keypadLen = keypad.length();

        if (isNumberKeypad) {
            // A hit in the full spelling counts only at offset 0 or at an offset in
            // acronymLenList, which is where a char's piece begins; a hit in mid-piece is dropped.
            // indexOf finds only the first occurrence, so a later valid hit is not tried.
            int startIndex = pinyinNum.indexOf(keypad);
            if (startIndex != 0 && (acronymLenList == null || !acronymLenList.contains(startIndex))) {
                startIndex = -1;
            }

            if (startIndex != -1) {
                result = calcMatchRange(startIndex, keypadLen);
            } else {
                // Falls back to the initials. The index there is already a char index and the
                // keypad length is the char count, so "23" in "423" gives {1, 2}.
                int acronymStartIndex = acronymNum.indexOf(keypad);
                if (acronymStartIndex != -1) {
                    result[0] = acronymStartIndex;
                    result[1] = keypadLen;
                }
            }

        } else {
            int startIndex = pinyin.indexOf(keypad);
            if (startIndex != 0 && (acronymLenList == null || !acronymLenList.contains(startIndex))) {
                startIndex = -1;
            }

            if (startIndex != -1) {
                result = calcMatchRange(startIndex, keypadLen);
            } else {
                int acronymStartIndex = acronym.indexOf(keypad);
                if (acronymStartIndex != -1) {
                    result[0] = acronymStartIndex;
                    result[1] = keypadLen;
                }
            }
        }

        return result;
    }

    /**
     * Converts a spelling range to chars. result[0] is the first char whose end offset exceeds
     * startIndex, and result[1] is how many chars it takes until one ends at or after
     * startIndex+len. With offsets [5, 8], start 5 and len 2, char 1 is first (5 < 8), and end 7
     * <= 8 falls in that same char, so the result is {1, 1}.
     */
    private int[] calcMatchRange(int startIndex, int len) {
        int[] result = new int[] { -1, 1 };
        int endIndex = startIndex + len;

        for (int i = 0; i < acronymLenList.size(); i ++) {
            if (startIndex < acronymLenList.get(i)) {
                result[0] = i;
                break;
            }
        }

        if (result[0] != -1) {
            for (int i = result[0]; i < acronymLenList.size(); i ++) {
                if (endIndex <= acronymLenList.get(i)) {
                    result[1] = i + 1 - result[0];
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public String toString() {
        return "PinyinModel{" +
                "firstLetter='" + firstLetter + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", pinyinNum='" + pinyinNum + '\'' +
                ", acronym='" + acronym + '\'' +
                ", acronymNum='" + acronymNum + '\'' +
                ", acronymLenList=" + acronymLenList +
                '}';
    }
}
