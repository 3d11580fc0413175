/*
 * Reads string settings from the push.properties asset. It returns an empty string whenever the
 * file cannot be read or has no such key.
 */
package com.jaltalin.linkus.libs.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PushPropertiesLoader {
    private static Map<String, Properties> propertiesCache = new HashMap<>();

    /**
     * Returns the cached Properties for filename when one is present. Otherwise it parses the
     * asset anew on each call and returns null on IOException.
     */
    private static Properties loadProperties(Context context, String filename) {
        if (propertiesCache.containsKey(filename)) {
            return propertiesCache.get(filename);
        }
        try (InputStream in = context.getAssets().open(filename)) {
            Properties props = new Properties();
            props.load(in);
            return props;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getPushProperty(Context context, String key) {
        Properties props = loadProperties(context, "push.properties");
        if (props != null) {
            return props.getProperty(key, "");
        }
        return "";
    }
}
