/*
 * Contract that supplies a string-to-string map for a given url.
 */
package com.jaltalin.linkus.utils.multimediacache.r;

import java.util.Map;

/**
 * map提供者处理类
 *
 */
public interface MapProvider {

    Map<String, String> provide(String url);
}
