/*
 * Computes lowercase hex SHA-256 digests of UTF-8 text and builds random strings of ASCII letters
 * and digits. sha256 relies on toHexString for the two-characters-per-byte encoding.
 */
package com.jaltalin.linkus.libs.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class HashUtils {
     /**
     * SHA-256 摘要
     *
     * @param value  明文
     * @return 十六进制摘要，失败返回空字符串
     */
    public static String sha256(String value) {
        // Stays empty if the SHA-256 algorithm is unavailable, which is what the caller then
        // receives.
        String sha256 = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            // value must not be null, because only NoSuchAlgorithmException is caught.
            messageDigest.update(value.getBytes(StandardCharsets.UTF_8));
            sha256 = toHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sha256;
    }

    private static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking with 0xFF stops sign extension, so byte -1 gives "ff" instead of "ffffffff".
            // A one-digit result such as "a" for 10 gets a leading 0, so each byte becomes two
            // characters (64 for a SHA-256 digest).
            String hex = Integer.toHexString(aByte & 0xFF);
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * 获取指定长度的随机字母数字串
     * @param hex 长度
     * @return  随机字符串
     */
    public static String randomAlphanumeric(int hex) {
        StringBuilder builder = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < hex; i++) {
            // Each position is a coin flip between a letter and a digit. A letter then picks an
            // uppercase (65, 'A') or lowercase (97, 'a') base plus 0–25. A hex of zero or less
            // returns an empty string.
            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            if (charOrNum.equalsIgnoreCase("char")) {
                int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;
                builder.append((char) (choice + random.nextInt(26)));
            } else if (charOrNum.equalsIgnoreCase("num")) {
                builder.append(random.nextInt(10));
            }
        }
        return builder.toString();
    }
}
