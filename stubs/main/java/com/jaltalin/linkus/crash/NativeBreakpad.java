package com.jaltalin.linkus.crash;

/**
 * Stand-in for the native crash dumper (a device-level native library that writes a minidump when
 * native code crashes). There is no native code to watch here; it only records the folder the
 * dumps would go to.
 */
public class NativeBreakpad {

    private static String dumpDir;

    public static void init(String dir) {
        dumpDir = dir;
    }

    public static String getDumpDir() {
        return dumpDir;
    }
}
