/*
 * Keeps each store as an in-memory map of typed entries, and every put, remove or clear rewrites
 * that map as one whole file. The real library memory-maps its file instead. Every read and write
 * first refreshes a multi-process store, so another process's rewrite is picked up before the map
 * is used. initialize must run before mmkvWithID, which opens each store by id under the folder it
 * set.
 */
package com.tencent.mmkv;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

/**
 * Stand-in for {@code com.tencent.mmkv.MMKV} (com.tencent:mmkv, a native memory-mapped store that
 * cannot load on the JVM). Each store keeps its entries in memory and rewrites one file under the
 * root directory given to initialize on every change, so values survive a restart of the app. The
 * file ends with a CRC32 of its entries; a file that ends early or fails that check goes to the
 * registered handler, which chooses between discarding it and keeping what could be read. A
 * multi-process store reloads when another process has rewritten its file and then tells the
 * registered content-change notification.
 */
public class MMKV implements SharedPreferences, SharedPreferences.Editor {

    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static final int MAGIC = 0x4D4D4B56;
    private static final Map<String, MMKV> instances = new HashMap<>();
    private static String rootDir;
    private static volatile MMKVLogLevel logLevel = MMKVLogLevel.LevelInfo;
    private static volatile MMKVHandler handler;
    private static volatile MMKVContentChangeNotification changeNotification;

    private final String mmapID;
    private final File file;
    private final boolean multiProcess;
    private Map<String, Object> values = new HashMap<>();
    private long fileModified;
    private long fileLength;

    /** Loads a native library by name; the stand-in has none, so it is never called. */
    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private MMKV(String mmapID, File file, boolean multiProcess) {
        this.mmapID = mmapID;
        this.file = file;
        this.multiProcess = multiProcess;
        load();
    }

    /** Sets the folder of all stores and returns it. */
    public static String initialize(String dir, LibLoader loader, MMKVLogLevel level) {
        synchronized (instances) {
            rootDir = dir;
            logLevel = level;
            if (!new File(dir).mkdirs() && !new File(dir).isDirectory()) {
                log(MMKVLogLevel.LevelError, "cannot create root dir " + dir);
            }
        }
        return dir;
    }

    public static void setLogLevel(MMKVLogLevel level) {
        logLevel = level;
    }

    public static void registerHandler(MMKVHandler mmkvHandler) {
        handler = mmkvHandler;
    }

    public static void registerContentChangeNotify(MMKVContentChangeNotification notification) {
        changeNotification = notification;
    }

    /** One shared instance per id, read from its file on first use. */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        synchronized (instances) {
            if (rootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            MMKV kv = instances.get(mmapID);
            if (kv == null) {
                kv = new MMKV(mmapID, new File(rootDir, mmapID), mode == MULTI_PROCESS_MODE);
                instances.put(mmapID, kv);
            }
            return kv;
        }
    }

    /** Copies every entry over and returns how many there were. */
    public synchronized int importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        refresh();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Set) {
                value = new HashSet<>((Set<?>) value);
            }
            if (value != null) {
                values.put(entry.getKey(), value);
            }
        }
        save();
        return all.size();
    }

    @Override
    public Map<String, ?> getAll() {
        throw new UnsupportedOperationException("use allKeys instead, getAll() not implement because type-erasure inside mmkv");
    }

    @Override
    public synchronized String getString(String key, String defValue) {
        Object value = get(key);
        return value instanceof String ? (String) value : defValue;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized Set<String> getStringSet(String key, Set<String> defValues) {
        Object value = get(key);
        return value instanceof Set ? new HashSet<>((Set<String>) value) : defValues;
    }

    @Override
    public synchronized int getInt(String key, int defValue) {
        Object value = get(key);
        return value instanceof Integer || value instanceof Long ? ((Number) value).intValue() : defValue;
    }

    @Override
    public synchronized long getLong(String key, long defValue) {
        Object value = get(key);
        return value instanceof Integer || value instanceof Long ? ((Number) value).longValue() : defValue;
    }

    @Override
    public synchronized float getFloat(String key, float defValue) {
        Object value = get(key);
        return value instanceof Float ? (Float) value : defValue;
    }

    @Override
    public synchronized boolean getBoolean(String key, boolean defValue) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    @Override
    public synchronized boolean contains(String key) {
        refresh();
        return values.containsKey(key);
    }

    @Override
    public Editor edit() {
        return this;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException("Not implement in MMKV");
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException("Not implement in MMKV");
    }

    @Override
    public MMKV putString(String key, String value) {
        return put(key, value);
    }

    @Override
    public MMKV putStringSet(String key, Set<String> values) {
        return put(key, values == null ? null : new HashSet<>(values));
    }

    @Override
    public MMKV putInt(String key, int value) {
        return put(key, value);
    }

    @Override
    public MMKV putLong(String key, long value) {
        return put(key, value);
    }

    @Override
    public MMKV putFloat(String key, float value) {
        return put(key, value);
    }

    @Override
    public MMKV putBoolean(String key, boolean value) {
        return put(key, value);
    }

    @Override
    public MMKV remove(String key) {
        return put(key, null);
    }

    @Override
    public synchronized MMKV clear() {
        refresh();
        values.clear();
        save();
        return this;
    }

    /** Every change is already in the file, so there is nothing left to write. */
    @Override
    public boolean commit() {
        return true;
    }

    /**
     * Left empty because each put has already written the file. The real MMKV's apply starts an
     * asynchronous sync of its memory-mapped data.
     */
    @Override
    public void apply() {
    }

    private synchronized MMKV put(String key, Object value) {
        refresh();
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        save();
        return this;
    }

    private Object get(String key) {
        refresh();
        return values.get(key);
    }

    /** Reloads a multi-process store whose file another process has rewritten. */
    private void refresh() {
        // Another process's rewrite is noticed only through the file's modification time and
        // length, as recorded by the last load or save. When either differs, the whole file is
        // read again and the content-change notification is told.
        if (multiProcess && (file.lastModified() != fileModified || file.length() != fileLength)) {
            load();
            MMKVContentChangeNotification notification = changeNotification;
            if (notification != null) {
                notification.onContentChangedByOuterProcess(mmapID);
            }
        }
    }

    private void load() {
        Map<String, Object> read = new HashMap<>();
        if (file.exists()) {
            boolean lengthError = false;
            boolean crcError = false;
            try {
                byte[] data = Files.readAllBytes(file.toPath());
                ByteArrayInputStream bytes = new ByteArrayInputStream(data);
                DataInputStream in = new DataInputStream(bytes);
                if (in.readInt() != MAGIC) {
                    throw new IOException("not an MMKV file");
                }
                int count = in.readInt();
                for (int i = 0; i < count; i++) {
                    String key = in.readUTF();
                    read.put(key, readValue(in));
                }
                CRC32 crc = new CRC32();
                crc.update(data, 0, data.length - bytes.available());
                crcError = in.readLong() != crc.getValue();
            } catch (EOFException e) {
                lengthError = true;
            } catch (IOException e) {
                crcError = true;
            }
            if (lengthError || crcError) {
                MMKVHandler h = handler;
                MMKVRecoverStrategic strategy = h == null ? null : lengthError ? h.onMMKVFileLengthError(mmapID) : h.onMMKVCRCCheckFail(mmapID);
                log(MMKVLogLevel.LevelWarning, (lengthError ? "file length error " : "check crc fail ") + mmapID
                        + ", " + (strategy == MMKVRecoverStrategic.OnErrorRecover ? "recovering " + read.size() + " entries" : "discarding"));
                if (strategy != MMKVRecoverStrategic.OnErrorRecover) {
                    read.clear();
                }
                values = read;
                save();
                return;
            }
        }
        values = read;
        fileModified = file.lastModified();
        fileLength = file.length();
    }

    /**
     * Writes the magic number, the entry count, each key with a one-letter type tag and its value,
     * and then a CRC32 of all those bytes. The result goes to a temp file, which is synced and
     * renamed over the store file. The real library appends each change to its memory-mapped file
     * instead of rewriting it.
     */
    private void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(MAGIC);
            out.writeInt(values.size());
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                out.writeUTF(entry.getKey());
                writeValue(out, entry.getValue());
            }
            CRC32 crc = new CRC32();
            crc.update(bytes.toByteArray());
            out.writeLong(crc.getValue());
            File tmp = new File(file.getPath() + ".tmp");
            try (FileOutputStream fos = new FileOutputStream(tmp)) {
                bytes.writeTo(fos);
                fos.getFD().sync();
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot replace " + file);
            }
            fileModified = file.lastModified();
            fileLength = file.length();
        } catch (IOException e) {
            log(MMKVLogLevel.LevelError, "fail to save " + mmapID + ": " + e);
        }
    }

    private static void writeValue(DataOutputStream out, Object value) throws IOException {
        if (value instanceof String) {
            out.writeByte('S');
            out.writeUTF((String) value);
        } else if (value instanceof Integer) {
            out.writeByte('I');
            out.writeInt((Integer) value);
        } else if (value instanceof Long) {
            out.writeByte('J');
            out.writeLong((Long) value);
        } else if (value instanceof Float) {
            out.writeByte('F');
            out.writeFloat((Float) value);
        } else if (value instanceof Boolean) {
            out.writeByte('Z');
            out.writeBoolean((Boolean) value);
        } else {
            Set<?> set = (Set<?>) value;
            out.writeByte('T');
            out.writeInt(set.size());
            for (Object item : set) {
                out.writeUTF(String.valueOf(item));
            }
        }
    }

    private static Object readValue(DataInputStream in) throws IOException {
        int type = in.readByte();
        switch (type) {
            case 'S':
                return in.readUTF();
            case 'I':
                return in.readInt();
            case 'J':
                return in.readLong();
            case 'F':
                return in.readFloat();
            case 'Z':
                return in.readBoolean();
            case 'T':
                int size = in.readInt();
                Set<String> set = new HashSet<>();
                for (int i = 0; i < size; i++) {
                    set.add(in.readUTF());
                }
                return set;
            default:
                throw new IOException("unknown value type " + type);
        }
    }

    /** Sends a line to the handler when it asks for the store's log, else to logcat, at or above the set level. */
    private static void log(MMKVLogLevel level, String message) {
        if (level.ordinal() < logLevel.ordinal()) {
            return;
        }
        MMKVHandler h = handler;
        if (h != null && h.wantLogRedirecting()) {
            StackTraceElement at = new Throwable().getStackTrace()[1];
            h.mmkvLog(level, at.getFileName(), at.getLineNumber(), at.getMethodName(), message);
        } else {
            int priority = level == MMKVLogLevel.LevelDebug ? Log.DEBUG : level == MMKVLogLevel.LevelInfo ? Log.INFO
                    : level == MMKVLogLevel.LevelWarning ? Log.WARN : Log.ERROR;
            Log.println(priority, "MMKV", message);
        }
    }
}
