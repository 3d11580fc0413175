package com.yanzhenjie.nohttp.rest;

/**
 * Stand-in for NoHttp's {@code com.yanzhenjie.nohttp.rest.CacheMode}.
 * The stand-in keeps no cache, so a request always goes to the network.
 */
public enum CacheMode {
    ONLY_REQUEST_NETWORK
}
