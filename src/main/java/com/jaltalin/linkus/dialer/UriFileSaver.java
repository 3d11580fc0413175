/*
 * Copies the content behind a Uri into a named file in the app's first external Documents
 * directory and returns that file's absolute path. Null comes back when the stream cannot be
 * opened, no directory is available, or copying fails. A size-limited cleanup of the documents
 * cache runs before each copy.
 */
package com.jaltalin.linkus.dialer;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.libs.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 将Uri指向的内容保存到应用的Documents目录
 */

public class UriFileSaver {

    /**
     * 保存文件
     */
    private static File saveUriToDocuments(Context context, Uri uri, String fileNameDopest) {
        // If the content cannot be opened or copied, null is returned.
        File f = null;
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return null;
        }

        //阻止文件夹大小超过10兆
        FileUtils.deletePathIfLargerThanMb(StoragePaths.getDocumentsDir(), 10);

        // The first entry is the primary external storage. If none exists, f stays null, new
        // FileOutputStream(null) throws, and the catch below returns null.
        File[] dirs = context.getExternalFilesDirs(Environment.DIRECTORY_DOCUMENTS);
        File path = null;
        if (dirs != null && dirs.length > 0) {
            path = dirs[0];
        }
        if (path != null) {
            f = new File(path.getAbsolutePath(), fileNameDopest);
        }

        // Both streams are closed on every path; the input is closed even when creating the output
        // fails.
        try (InputStream in = is; FileOutputStream fos = new FileOutputStream(f)) {
            int read;
            byte[] buffers = new byte[1024];
            // Copies in 1024-byte chunks. FileOutputStream overwrites an existing file of the same
            // name.
            while (-1 != (read = in.read(buffers))) {
                fos.write(buffers, 0, read);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return f;
    }

    /**
     * 保存文件并获取路径
     */
    public static String saveUriAndGetPath(final Context context, final Uri uri, String fileNameDopest) {
        // When saving fails, saveUriToDocuments returns null and null is returned here.
        File persistFile = saveUriToDocuments(context, uri, fileNameDopest);
        return persistFile == null ? null : persistFile.getAbsolutePath();
    }
}
