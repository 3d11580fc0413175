/*
 * Contract that maps a raw key string to another string key.
 */
package com.jaltalin.linkus.utils.multimediacache.q;

/**
 * 键转换接口。
 */
public interface KeyConverter {
    String convert(String rawKey);
}
