package com.jaltalin.linkus.utils.multimediacache;

/**
 * The PBX file could not be reached or described.
 */
public class ProxyCacheException extends Exception {

    public ProxyCacheException(String message) {
        super(message);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
