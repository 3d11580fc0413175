/*
 * Static key-value store built on one MMKV instance with ID linkus, opened with mode 2 on every
 * call. initialize must run before any other helper: it sets the MMKV root under the app's files
 * directory, loads the native library through ReLinker, routes MMKV logging and errors into
 * Logger, and moves any entries left in the old linkus SharedPreferences file into MMKV. The
 * getters fall back to their default and delete the key when MMKV throws; the setters write
 * straight through.
 */
package com.jaltalin.linkus.libs.util;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.Nullable;

import com.getkeepsafe.relinker.ReLinker;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVHandler;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;
import com.jaltalin.linkus.libs.e.logging.Logger;

public class MmkvStore {

    private static MMKV getMmkv() {
        // No instance is kept in a field; each helper looks the store up again by ID.
        return MMKV.mmkvWithID("linkus", 2);
    }

    //Save String
    public static void putString(android.content.Context context, String key, String value) {
        getMmkv().putString(key, value);
    }

    //Remove
    public static void remove(String key) {
        getMmkv().remove(key);
    }

    //Read Float
    public static float getFloat(android.content.Context context, String key) {
        // Delegates with a default of 0.0f, inheriting that overload's remove-on-error handling.
        return getFloat(context, key, 0.0f);
    }

    //Common Read Integer
    public static int getInt(android.content.Context context, String key) {
        // The Context parameters in these helpers are never read. On any read exception the key is
        // removed, so later reads fall back to the default instead of failing again. getInt and
        // getLong without a default return 0 in that case.
        try {
            return getMmkv().getInt(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn("remove key:" + key);
            getMmkv().remove(key);
            return 0;
        }
    }

    //getLong
    public static long getLong(android.content.Context context, String key) {
        try {
            return getMmkv().getLong(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn("remove key:" + key);
            getMmkv().remove(key);
            return 0;
        }
    }

    //Remove
    public static void remove(android.content.Context context, String key) {
        getMmkv().remove(key);
    }

    //Get Device Uuid
    @Nullable
    public static String getDeviceUuid() {
        // Unlike the other getters, this read has no exception handling.
        return getMmkv().getString("device_uuid", "");
    }

    //Set Device Uuid
    public static void setDeviceUuid(android.content.Context context, String uuid) {
        getMmkv().putString("device_uuid", uuid);
    }

    //Initialize MMKV and import old SharedPreferences
    public static void initialize(android.content.Context context) {
        // Stores data under files/mmkv; the loader lambda lets ReLinker load the native libraries
        // MMKV asks for, and the returned root path is only logged.
        String root = MMKV.initialize(context.getFilesDir().getAbsolutePath() + "/mmkv", libName -> ReLinker.loadLibrary(context, libName), MMKVLogLevel.LevelInfo);
        Logger.info("MMKV", "mmkv root: " + root);
        MMKV.setLogLevel(MMKVLogLevel.LevelInfo);

        MMKV.registerHandler(new MMKVHandler() {
            @Override
            public MMKVRecoverStrategic onMMKVFileLengthError(String mmapID) {
                Logger.warn("MMKV onMMKVFileLengthError:%s", mmapID );
                return null;
            }

            @Override
            public MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID) {
                Logger.warn("MMKV onMMKVCRCCheckFail:%s", mmapID );
                return null;
            }

            @Override
            public void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message) {
                // wantLogRedirecting returns true, so MMKV's own log lines arrive here and are all
                // written at warn level whatever their MMKV level.
                Logger.warn("MMKV line:%d, func:%s, message:%s", line, function, message);
            }

            @Override
            public boolean wantLogRedirecting() {
                return true;
            }
        });

        MMKV.registerContentChangeNotify(mmapID -> Logger.warn("MMKV registerContentChangeNotify:%s", mmapID));

        // Runs after MMKV is set up, since the import writes through MMKV.
        importSharedPreferences(context);
    }

    //Save String
    public static void putString(String key, String value) {
        getMmkv().putString(key, value);
    }

    //Read Boolean
    public static boolean getBoolean(android.content.Context context, String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    //Read Boolean
    public static boolean getBoolean(String key, boolean value) {
        try {
            return getMmkv().getBoolean(key, value);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn("remove key:" + key);
            getMmkv().remove(key);
            return value;
        }
    }

    //Save Boolean
    public static void putBoolean(android.content.Context context, String key, Boolean value) {
        MmkvStore.putBoolean(key, value);
    }

    //Save Boolean
    public static void putBoolean(String key, Boolean value) {
        // value is a boxed Boolean unboxed on this call, so a null value throws
        // NullPointerException.
        getMmkv().putBoolean(key, value);
    }

    //Common Read Float
    public static float getFloat(android.content.Context context, String key, float defaultValue) {
        try {
            return getMmkv().getFloat(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn("remove key:" + key);
            getMmkv().remove(key);
            return defaultValue;
        }
    }

    //Common Read Integer
    public static int getInt(android.content.Context context, String key, int defaultValue) {
        try {
            // Example: a read that throws with default 5 returns 5 and deletes the key, so a later
            // getInt(key, 7) returns 7.
            return getMmkv().getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn("remove key:" + key);
            getMmkv().remove(key);
            return defaultValue;
        }
    }

    //Common Read Integer
    public static int getInt(String key, int value) {
        try {
            return getMmkv().getInt(key, value);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn("remove key:" + key);
            getMmkv().remove(key);
            return value;
        }
    }

    //Save Long
    public static void putLong(android.content.Context context, String key, long value) {
        getMmkv().putLong(key, value);
    }

    //Import data from SharedPreferences
    public static void importSharedPreferences(android.content.Context context) {
        SharedPreferences preferences = context.getSharedPreferences("linkus", android.content.Context.MODE_PRIVATE);
        // Only a non-empty old file is imported; afterwards it is cleared and commit() writes
        // synchronously, so on later launches size() is 0 and the import is skipped. Example: 5
        // old keys are copied once, then the file holds none.
        if (preferences.getAll().size() > 0) {
            Log.w("LINKUS_LOGGER", "MMKV importSharedPreferences");
            SharedPreferences.Editor editor = preferences.edit();
            // Uses the same ID and mode as getMmkv, so imported entries are what the other helpers
            // read.
            MMKV.mmkvWithID("linkus", 2).importFromSharedPreferences(preferences);
            editor.clear().commit();
        }
    }

    //Check whether key exists
    public static boolean contains(android.content.Context context, String key) {
        // Reports whether the key is present in the linkus store, whatever type its value has.
        return getMmkv().contains(key);
    }

    /**
     * Get mmkv boolean value with default true.
     */
    public static boolean getBooleanOrTrue(android.content.Context context, String key) {
        // A missing key reads as true here, whereas getBoolean(context, key) defaults to false.
        return getBoolean(key, true);
    }

    //Read Boolean
    public static boolean getBoolean(android.content.Context context, String key) {
        try {
            return getMmkv().getBoolean(key, false);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn("remove key:" + key);
            getMmkv().remove(key);
            return false;
        }
    }

    //Check whether key exists
    public static boolean contains(String key) {
        return getMmkv().contains(key);
    }

    public static void putFloat(android.content.Context context, String key, float value) {
        getMmkv().putFloat(key, value);
    }

    //Read String
    public static String getString(android.content.Context context, String key, String defValue) {
        try {
            // When MMKV holds no string for key, defValue is returned, including null if the
            // caller passes null.
            return getMmkv().getString(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn("remove key:" + key);
            getMmkv().remove(key);
            return defValue;
        }
    }

    //Save Integer and commit
    public static void putInt(android.content.Context context, String key, int value) {
        // Only this overload calls commit() on what putInt returns; putInt(key, value) and the
        // other setters do not.
        getMmkv().putInt(key, value).commit();
    }

    public static void putInt(String key, int value) {
        getMmkv().putInt(key, value);
    }
}
