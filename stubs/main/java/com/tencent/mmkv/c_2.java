package com.tencent.mmkv;

/**
 * Stand-in for MMKV's {@code MMKVLogLevel} (com.tencent:mmkv, obfuscated here as {@code c_2}): the
 * levels below which the store's own log lines are dropped, in rising order.
 */
public enum c_2 {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
