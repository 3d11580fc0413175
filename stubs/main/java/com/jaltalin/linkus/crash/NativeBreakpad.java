package com.jaltalin.linkus.crash;

/**
 * Stand-in for the native crash dumper (a device-level native library that writes a minidump when
 * native code crashes). There is no native code to watch here, so starting it with the dump folder
 * does nothing. {@code a} is the name the app calls.
 */
public class NativeBreakpad {

    public static void a(String dir) {
    }
}
