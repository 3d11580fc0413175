/*
 * String helpers for dialled numbers, Chinese-character detection, UTF-8 byte truncation, URL
 * decoding, dotted version comparison, literal replacement and coloured text. Two EditText hooks
 * cap input by UTF-8 bytes and a regex match, or strip spaces. stripSeparators depends on
 * replaceAllOf. bindInputLimit's watcher uses truncateToBytes, which relies on utf8Boundary to cut
 * between whole characters.
 */
package com.jaltalin.linkus.libs.util;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

public class TextHelper {

    /**
     * 去除号码中的空格、中划线、下划线、括号
     */
    public static String stripSeparators(String phoneNum,boolean isWebCall) {
        String stripNum = "";
        // Empty input or a web call returns phoneNum unchanged, including null. Otherwise the
        // number is trimmed and its spaces, hyphens, underscores and parentheses are removed, so
        // "(12) 3-4_5" becomes "12345".
        if (!TextUtils.isEmpty(phoneNum) && !isWebCall) {
            stripNum = phoneNum.trim();
            stripNum = replaceAllOf(stripNum, " ","");
            stripNum = replaceAllOf(stripNum, "-","");
            stripNum = replaceAllOf(stripNum, "_","");
            stripNum = replaceAllOf(stripNum, "(","");
            stripNum = replaceAllOf(stripNum, ")","");
        }else {
            return phoneNum;
        }
        return stripNum;
    }

    /**
     * 包含汉字
     */
    public static boolean containsChinese(String str) {
        if (str == null) return false;
        for (char c : str.toCharArray()) {
            if (isChineseChar(c)) return true;
        }
        return false;
    }
    /**
     * 判断是否在汉字范围内
     */
    private static boolean isChineseChar(char c) {
        // Covers U+4E00 to U+9FA5 of the CJK Unified Ideographs block. Characters in the extension
        // blocks, or encoded as surrogate pairs, are not counted.
        return c >= 0x4E00 && c <= 0x9FA5;
    }


    /**
     * 绑定EditText的输入控制
     * @param editText 绑定的EditText
     * @param bMaxByte 通过UTF-8编码获取的文本字节数
     * @param pattern 对输入内容进行正则匹配，内容都需要匹配还是都不需要匹配（true、false）
     */
    public static void bindInputLimit(final EditText editText, final int bMaxByte, final Pattern pattern, final boolean isNeedMatch) {
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strResult = s.toString();
                // The whole text's UTF-8 byte length is checked first, and only text within the
                // limit is then tested against the pattern.
                if(strResult.getBytes(StandardCharsets.UTF_8).length > bMaxByte) {
                    strResult = truncateToBytes(strResult,bMaxByte);
                }else {
                   // When the match result differs from isNeedMatch, the count characters just
                   // inserted at start are removed. String.replace drops every occurrence of that
                   // text, not only the new one. On a deletion count is 0, the substring is empty
                   // and the text stays the same.
                   if(isNeedMatch != RegexValidator.matchesPattern(s.toString(),pattern)){
                       strResult = strResult.replace(strResult.substring(start,start + count),"");
                   }
                }
                // setText re-enters this watcher with the new text. The update is applied only
                // when the text changed, and the cursor then moves to the end.
                if(!s.toString().equals(strResult)){
                    editText.setText(strResult);
                    editText.setSelection(strResult.length());
                }
            }
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Backs off from maxBytes to the nearest UTF-8 character boundary, so no character of any
     * encoded length is split. maxBytes must not exceed the encoded length.
     * Example: "中文字" is 9 bytes; with maxBytes 7, byte 7 is a continuation byte, so the cut falls
     * at 6 and gives "中文".
     */
    public static String truncateToBytes(String source, int maxBytes) {
        // 转换为 UTF-8 字节数组
        byte[] bytes = source.getBytes(StandardCharsets.UTF_8);

        return new String(bytes, 0, utf8Boundary(bytes, maxBytes), StandardCharsets.UTF_8);
    }

    /**
     * Moves end back while it falls on a UTF-8 continuation byte (10xxxxxx), so that cutting the
     * bytes there splits no character.
     */
    public static int utf8Boundary(byte[] bytes, int end) {
        // An end of 0, or one at or past bytes.length, is returned as given. The loop only backs
        // off from positions inside the array.
        while (end > 0 && end < bytes.length && (bytes[end] & 0xC0) == 0x80) {
            end--;
        }
        return end;
    }

    /**
     * 直接解码字符串
     */
    public static String urlDecode(String value) {
        try {
            // URLDecoder also turns '+' into a space, so "a%20b+c" gives "a b c". On any
            // exception, such as a malformed % escape, the input is returned unchanged.
            value = URLDecoder.decode(value, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 版本号比较
     *
     * @param versionOld 老版本
     * @param versionNew 新版本
     * @return 任一版本为空或两个版本相同则返回false，老版本大于新版本返回true，反之返回false
     */
    public static boolean isVersionGreater(String versionOld, String versionNew) {
        boolean result = false;
        if (TextUtils.isEmpty(versionOld) || TextUtils.isEmpty(versionNew)) {
            return false;
        }
        String[] versionsOld = versionOld.split("\\.");
        String[] versionsNew = versionNew.split("\\.");

        int[] versionOldInts = new int[versionsOld.length];
        // Both arrays are sized by versionOld's segment count. Missing segments of versionNew
        // count as 0 and extra ones are ignored, so "1.2" against "1.2.1" compares equal and
        // returns false.
        int[] versionNewInts = new int[versionsOld.length];
        // Identical strings return false at once; "1.0" against "1" also returns false, through
        // the loop.
        if (versionOld.equals(versionNew)) {
            return result;
        }
        for (int i = 0; i < versionsOld.length; i++) {
            // Segments are compared as integers, so "1.10" against "1.9" returns true. A
            // non-numeric segment throws NumberFormatException, which is not caught here.
            versionOldInts[i] = Integer.valueOf(versionsOld[i]);
            versionNewInts[i] = i < versionsNew.length ? Integer.valueOf(versionsNew[i]) : 0;
            if (versionOldInts[i] > versionNewInts[i]) {
                result = true;
                break;
            } else if (versionOldInts[i] < versionNewInts[i]) {
                result = false;
                break;
            } else {
                continue;
            }
        }
        return result;
    }

    /**
     * EditText不允许输入空格
     */
    public static void disallowSpaces(EditText editText) {
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Spaces are removed from the inserted text, whether typed or pasted.
                // setFilters replaces any filters already on the view.
                String text = source.subSequence(start, end).toString();
                if (text.contains(" ")) {
                    return text.replace(" ", "");
                }
                // Returning null tells the framework to accept the inserted text as it is.
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{inputFilter});
    }

    public static String replaceAllOf(String text, String searchString,
                                      String replaceString) {
        // Replaces every literal, non-overlapping match from left to right. A null text gives
        // null, an empty searchString returns text unchanged, and a null replaceString counts as
        // empty.
        if (text == null) {
            return null;
        }else {
            if (TextUtils.isEmpty(searchString)) {
                return text;
            }
            if (replaceString == null){
                replaceString = "";
            }
            int start = 0;
            int end = 0;
            int length = text.length();
            int capacity = length;
            int length1 = searchString.length();
            int length2 = replaceString.length();
            // When the lengths differ, a first pass counts matches so the buffer gets the exact
            // final capacity. For example, "a-b-c" replacing "-" with "" finds 2 matches, giving
            // capacity 5 + (0 − 1) × 2 = 3.
            if (length1 != length2) {
                int occurrences = 0;
                while ((start = text.indexOf(searchString, start)) != -1) {
                    occurrences++;
                    // Skipping past each whole match keeps matches from overlapping, so "aaa"
                    // searched for "aa" counts one.
                    start += length1;
                }
                if (occurrences == 0){
                    return text;
                }
                capacity += (length2 - length1) * occurrences;
            }
            start = text.indexOf(searchString, 0);
            if (start == -1){
                return text;
            }
            StringBuffer buffer = new StringBuffer(capacity);
            while (start != -1) {
                // Each pass copies the text between the previous match's end and this match, then
                // appends the replacement. The tail after the last match is added after the loop.
                buffer.append(text.substring(end, start)).append(replaceString);
                start += length1;
                end = start;
                start = text.indexOf(searchString, start);
            }
            buffer.append(text.substring(end, length));
            return buffer.toString();
        }

    }

    /**
     * 给整个字符串着色
     */
    public static SpannableStringBuilder colorTextByResource(Context context, int stringRes, int colorRes){
        String string = context.getString(stringRes);
        // Resolves the string resource and delegates to colorText.
        return TextHelper.colorText(context, string, colorRes);
    }

    /**
     * 给整个字符串着色
     */
    public static SpannableStringBuilder colorText(Context context, String text, int colorRes){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, colorRes));
        // The span covers the whole text. EXCLUSIVE_EXCLUSIVE means characters later inserted at
        // either edge are not coloured.
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }
}
