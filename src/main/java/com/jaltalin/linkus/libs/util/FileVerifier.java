package com.jaltalin.linkus.libs.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Decides whether a freshly fetched file should replace its released copy, by digest.
 */
public final class FileVerifier {

    public enum HashType {
        MD5("MD5");

        private final String algorithm;

        HashType(String algorithm) {
            this.algorithm = algorithm;
        }
    }

    private FileVerifier() {
    }

    /**
     * True when {@code file} exists and {@code releaseFile} is not already a copy of it (missing,
     * or with another digest); false when there is nothing new or a file cannot be read.
     */
    public static boolean verify(HashType type, File file, File releaseFile) {
        if (file == null || !file.isFile()) {
            return false;
        }
        if (releaseFile == null || !releaseFile.isFile()) {
            return true;
        }
        try {
            return !Arrays.equals(digest(type, file), digest(type, releaseFile));
        } catch (IOException | NoSuchAlgorithmException e) {
            return false;
        }
    }

    private static byte[] digest(HashType type, File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(type.algorithm);
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        return digest.digest();
    }
}
