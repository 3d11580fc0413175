package com.jaltalin.linkus.utils.multimediacache;

/**
 * Told why caching a file failed.
 */
public interface CacheErrorListener {

    /**
     * MD5: the downloaded file does not match its checksum. HTTP: the PBX could not be reached or
     * refused the file. SOCKET: the player's connection to the local proxy failed.
     */
    enum ErrorType {
        MD5, HTTP, SOCKET
    }

    void onCacheError(Throwable throwable, ErrorType type);
}
