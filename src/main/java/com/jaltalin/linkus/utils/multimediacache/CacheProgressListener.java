package com.jaltalin.linkus.utils.multimediacache;

import java.io.File;

/**
 * Told how much of a file is cached, in percent, each time the share grows.
 */
public interface CacheProgressListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
