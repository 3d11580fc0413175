package com.tencent.mmkv;

/**
 * Stand-in for MMKV's {@code MMKVHandler}: the app's hooks for damaged store files and for the
 * store's log lines.
 */
public interface MMKVHandler {

    /** The file of {@code mmapID} ends early. Null means discard. */
    MMKVRecoverStrategic onMMKVFileLengthError(String mmapID);

    /** The checksum of {@code mmapID}'s file does not match. Null means discard. */
    MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID);

    /** One log line of the store, when {@link #wantLogRedirecting()} asks for them. */
    void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message);

    /** True sends the store's log lines to this handler instead of logcat. */
    boolean wantLogRedirecting();
}
