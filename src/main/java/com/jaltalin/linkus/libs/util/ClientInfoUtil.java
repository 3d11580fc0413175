package com.jaltalin.linkus.libs.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.system.Os;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * What the app tells about itself: its version, the device, and, for crash and bug reports, the
 * state of its own process (threads, open file descriptors, /proc status).
 */
public final class ClientInfoUtil {

    private ClientInfoUtil() {
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The version name, or "" when it cannot be read. */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** "package;version;Android release;manufacturer model", the client description for the SDK. */
    public static String getClientInfo(Context context) {
        return context.getPackageName() + ";" + getVersionName(context) + ";Android " + Build.VERSION.RELEASE
                + ";" + Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static Map<String, String> getDeviceInfoMap() {
        Map<String, String> map = new HashMap<>();
        map.put("Brand", Build.BRAND);
        map.put("Manufacturer", Build.MANUFACTURER);
        map.put("Model", Build.MODEL);
        map.put("Release", Build.VERSION.RELEASE);
        map.put("SdkInt", String.valueOf(Build.VERSION.SDK_INT));
        return map;
    }

    public static int getThreadCount() {
        String[] tasks = new File("/proc/self/task").list();
        return tasks != null ? tasks.length : Thread.getAllStackTraces().size();
    }

    /** Open file descriptors of this process; 0 when /proc cannot be read. */
    public static int getFdCount() {
        String[] fds = new File("/proc/self/fd").list();
        return fds == null ? 0 : fds.length;
    }

    /** Every open descriptor with what it points to, one per line. */
    public static String getFdDetail() {
        StringBuilder builder = new StringBuilder("fd count=").append(getFdCount());
        for (Map.Entry<String, String> entry : readFdTargets().entrySet()) {
            builder.append('\n').append(entry.getKey()).append(" -> ").append(entry.getValue());
        }
        return builder.toString();
    }

    /** Open descriptors counted by kind (socket, pipe, anon_inode, path). */
    public static String getLsofDetail() {
        Map<String, Integer> kinds = new TreeMap<>();
        for (String target : readFdTargets().values()) {
            int colon = target.indexOf(':');
            String kind = target.startsWith("/") ? target : colon > 0 ? target.substring(0, colon) : target;
            Integer count = kinds.get(kind);
            kinds.put(kind, count == null ? 1 : count + 1);
        }
        return kinds.toString();
    }

    /** The text of /proc/self/status. */
    public static String getProcessStatus() {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
        } catch (IOException e) {
            builder.append(e);
        }
        return builder.toString();
    }

    /** Extra text attached to crash reports: threads, descriptors and the process status. */
    public static String getCrashExtraInfo() {
        return "ThreadCount:" + getThreadCount() + "\nLsofDetail:" + getLsofDetail() + "\nProcessStatus:\n"
                + getProcessStatus();
    }

    private static Map<String, String> readFdTargets() {
        Map<String, String> targets = new LinkedHashMap<>();
        File[] fds = new File("/proc/self/fd").listFiles();
        if (fds == null) {
            return targets;
        }
        for (File fd : fds) {
            try {
                String target = Os.readlink(fd.getAbsolutePath());
                targets.put(fd.getName(), target == null ? "?" : target);
            } catch (Exception e) {
                targets.put(fd.getName(), "?");
            }
        }
        return targets;
    }
}
