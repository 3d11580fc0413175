package com.jaltalin.linkus.im.common.util.file;

/**
 * File name helpers for the IM screens.
 */
public class FileUtil {

    /**
     * The part after the last '/', e.g. "/a/b.txt" gives "b.txt". A path that is empty, has no
     * '/' or ends with one is returned as it is.
     */
    public static String getFileNameFromPath(String filePath) {
        if (filePath != null) {
            int separator = filePath.lastIndexOf('/');
            if (separator > -1 && separator < filePath.length() - 1) {
                return filePath.substring(separator + 1);
            }
        }
        return filePath;
    }
}
