package com.jaltalin.linkus.hanzi2pingy;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashMap;
import java.util.Map;

/**
 * Hanzi to toneless lower-case pinyin (with "v" for ü) through pinyin4j, for sorting and
 * searching contacts. A character with several readings takes its first one, except that a
 * family name at the start of a name takes its surname reading (曾 zeng, 单 shan, ...). Other
 * characters are kept as they are.
 */
public final class HanziToPiny {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
    private static final Map<Character, String> SURNAMES = new HashMap<>();

    static {
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
        String[][] surnames = {{"曾", "zeng"}, {"单", "shan"}, {"解", "xie"}, {"仇", "qiu"}, {"朴", "piao"},
                {"查", "zha"}, {"区", "ou"}, {"覃", "qin"}, {"盖", "ge"}, {"乐", "yue"}, {"种", "chong"},
                {"缪", "miao"}, {"翟", "zhai"}, {"重", "chong"}, {"召", "shao"}, {"尉", "yu"}, {"沈", "shen"},
                {"长", "chang"}, {"万", "wan"}, {"柏", "bai"}};
        for (String[] surname : surnames) {
            SURNAMES.put(surname[0].charAt(0), surname[1]);
        }
    }

    private HanziToPiny() {
    }

    /**
     * The pinyin of each character of {@code text}, joined; {@code isFirst} marks text that
     * starts a name, whose first character may then be read as a family name.
     */
    public static String stringToPinyin(String text, boolean isFirst) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            String surname = isFirst && i == 0 ? SURNAMES.get(ch) : null;
            builder.append(surname != null ? surname : charToPinyin(ch));
        }
        return builder.toString();
    }

    private static String charToPinyin(char ch) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(ch, FORMAT);
            if (readings != null && readings.length > 0) {
                return readings[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // the format above is a valid combination
        }
        return String.valueOf(ch);
    }
}
