package com.tencent.mmkv;

/**
 * Stand-in for MMKV's {@code MMKVHandler} (obfuscated here as {@code b_2}): the app's hooks for damaged
 * store files and for the store's log lines.
 */
public interface b_2 {

    /** {@code onMMKVFileLengthError}: the file of {@code mmapID} ends early. Null means discard. */
    d_2 a(String mmapID);

    /** {@code onMMKVCRCCheckFail}: the checksum of {@code mmapID}'s file does not match. Null means discard. */
    d_2 b(String mmapID);

    /** {@code mmkvLog}: one log line of the store, when {@link #a()} asks for them. */
    void a(c_2 level, String file, int line, String function, String message);

    /** {@code wantLogRedirecting}: true sends the store's log lines to this handler instead of logcat. */
    boolean a();
}
