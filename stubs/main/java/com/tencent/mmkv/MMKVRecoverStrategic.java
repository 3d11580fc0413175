package com.tencent.mmkv;

/**
 * Stand-in for MMKV's {@code MMKVRecoverStrategic}: what a store does with a file that fails its
 * length or checksum test. Discard starts the store empty; Recover keeps the entries that could
 * still be read.
 */
public enum MMKVRecoverStrategic {
    OnErrorDiscard,
    OnErrorRecover
}
