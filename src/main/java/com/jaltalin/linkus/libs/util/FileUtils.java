package com.jaltalin.linkus.libs.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File chores of the app: sizes, deleting and copying trees, zipping logs, writing crash logs.
 * Paths that do not exist are skipped quietly.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** Size in bytes of a file, or of everything under a directory; 0 when missing. */
    public static long calculateSize(String path) {
        return path == null ? 0 : calculateSize(new File(path));
    }

    private static long calculateSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += calculateSize(child);
            }
        }
        return size;
    }

    /** e.g. "0B", "512B", "1.5KB", "12.3MB", "1.02GB". */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024f * 1024f * 1024f));
    }

    /** Deletes a file, or a directory with everything under it. */
    public static void deletePath(String path) {
        deletePathRecursively(path, true);
    }

    /** Deletes everything under {@code path}, and {@code path} itself when {@code deleteSelf}. */
    public static void deletePathRecursively(String path, boolean deleteSelf) {
        if (path != null) {
            deleteRecursively(new File(path), deleteSelf);
        }
    }

    private static void deleteRecursively(File file, boolean deleteSelf) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child, true);
            }
        }
        if (deleteSelf) {
            file.delete();
        }
    }

    public static void deleteChildFile(String directory, String childName) {
        if (directory != null && childName != null) {
            deleteRecursively(new File(directory, childName), true);
        }
    }

    /** Empties the directory when what it holds exceeds {@code maxMb} MiB. */
    public static void deletePathIfLargerThanMb(String directory, int maxMb) {
        if (calculateSize(directory) > maxMb * 1024L * 1024L) {
            deletePathRecursively(directory, false);
        }
    }

    /** Copies a tree; existing files are replaced only when {@code overwrite}. */
    public static void copyDirectory(File source, File target, boolean overwrite) {
        if (source.isDirectory()) {
            target.mkdirs();
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    copyDirectory(child, new File(target, child.getName()), overwrite);
                }
            }
        } else if (source.isFile() && (overwrite || !target.exists())) {
            try (InputStream in = new FileInputStream(source)) {
                writeStream(in, target);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Writes the raw bytes of a resource (raw or drawable) to {@code path}. */
    public static void copyRawResourceToFile(Context context, int resId, String path) {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            writeStream(in, new File(path));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Replaces every match of {@code regex} in the file's text. */
    public static void replaceTextInFile(File file, String regex, String replacement) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int offset = 0;
            int read;
            while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) > 0) {
                offset += read;
            }
            String text = new String(bytes, 0, offset, StandardCharsets.UTF_8).replaceAll(regex, replacement);
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Appends the time and the stack trace to {@code <logDir>/crash.txt}. */
    public static void saveCrashLog(Context context, Throwable throwable, String logDir) {
        File dir = new File(logDir);
        dir.mkdirs();
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash.txt"), true))) {
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                    + " " + context.getPackageName() + " " + ClientInfoUtil.getVersionName(context));
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The paths of the files directly inside each directory. */
    public static List<String> listChildPaths(String[] directories) {
        List<String> paths = new ArrayList<>();
        for (String directory : directories) {
            File[] children = directory == null ? null : new File(directory).listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isFile()) {
                        paths.add(child.getAbsolutePath());
                    }
                }
            }
        }
        return paths;
    }

    /** Zips the files, each as {@code <its directory>/<its name>}, into {@code zipPath} with the given comment. */
    public static void zipFiles(List<String> paths, String zipPath, String comment) {
        File zipFile = new File(zipPath);
        if (zipFile.getParentFile() != null) {
            zipFile.getParentFile().mkdirs();
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            for (String path : paths) {
                File file = new File(path);
                try (InputStream in = new FileInputStream(file)) {
                    out.putNextEntry(new ZipEntry(file.getParentFile().getName() + "/" + file.getName()));
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    out.closeEntry();
                } catch (FileNotFoundException e) {
                    // gone since it was listed: skipped
                }
            }
            out.setComment(comment);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void writeStream(InputStream in, File target) throws IOException {
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
