package com.jaltalin.linkus.libs.util;

import com.jaltalin.linkus.App;

/**
 * The connection state of the app as the SDK reports it: the PBX (LCS) connection, the SIP
 * registration and the times and addresses of the last login attempts, plus context-free
 * shortcuts to {@link NetworkUtil2} on the application context. State is process-wide.
 */
public final class NetworkUtils {

    private static volatile boolean connected;
    private static volatile boolean state;
    private static volatile boolean cacheLoginState;
    private static volatile long timestamp;
    private static volatile long registerTime;
    private static volatile long startRegisterSipTime;
    private static volatile long lastNetworkTime;
    private static volatile long lastLoginTime;
    private static volatile long backgroundTime;
    private static volatile String lastIp = "";

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtil2.isNetworkAvailable(App.getInstance().getAppContext());
    }

    public static boolean isWifi() {
        return NetworkUtil2.getNetworkType(App.getInstance().getAppContext()) == NetworkUtil2.TYPE_WIFI;
    }

    /** Connected to the PBX: set by the SDK's login and disconnect events. */
    public static boolean isConnected() {
        return connected;
    }

    public static void setConnected(boolean connected) {
        NetworkUtils.connected = connected;
    }

    public static boolean isPbxConnected() {
        return connected;
    }

    /** The PBX session can take requests: connected, over a live network. */
    public static boolean isSessionReady() {
        return connected && isNetworkAvailable();
    }

    /** SIP is registered: the time of the last successful registration is kept until one fails. */
    public static boolean isRegistered() {
        return lastNetworkTime > 0;
    }

    public static void setLastNetworkTime(long lastNetworkTime) {
        NetworkUtils.lastNetworkTime = lastNetworkTime;
    }

    /** Registration is wanted while logged in and connected to the PBX. */
    public static boolean shouldRegisterSip(boolean logined) {
        return logined && connected;
    }

    /** Registration can be tried while a network is up. */
    public static boolean canRegisterSip() {
        return isNetworkAvailable();
    }

    public static void setStartRegisterSipTime(long startRegisterSipTime) {
        NetworkUtils.startRegisterSipTime = startRegisterSipTime;
    }

    public static void setRegisterTime(long registerTime) {
        NetworkUtils.registerTime = registerTime;
    }

    public static void setState(boolean state) {
        NetworkUtils.state = state;
    }

    public static void setTimestamp(long timestamp) {
        NetworkUtils.timestamp = timestamp;
    }

    public static void setCacheLoginState(boolean cacheLoginState) {
        NetworkUtils.cacheLoginState = cacheLoginState;
    }

    public static void setLastLoginTime(long lastLoginTime) {
        NetworkUtils.lastLoginTime = lastLoginTime;
    }

    public static void setBackgroundTime(long backgroundTime) {
        NetworkUtils.backgroundTime = backgroundTime;
    }

    public static String getLastIp() {
        return lastIp;
    }

    public static void setLastIp(String lastIp) {
        NetworkUtils.lastIp = lastIp;
    }
}
