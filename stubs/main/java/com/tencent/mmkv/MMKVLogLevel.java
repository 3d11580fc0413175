package com.tencent.mmkv;

/**
 * Stand-in for MMKV's {@code MMKVLogLevel} (com.tencent:mmkv): the levels below which the store's
 * own log lines are dropped, in rising order.
 */
public enum MMKVLogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
