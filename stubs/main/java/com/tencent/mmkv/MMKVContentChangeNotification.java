package com.tencent.mmkv;

/**
 * Stand-in for MMKV's {@code MMKVContentChangeNotification}: told when another process has changed a
 * multi-process store.
 */
public interface MMKVContentChangeNotification {
    void onContentChangedByOuterProcess(String mmapID);
}
