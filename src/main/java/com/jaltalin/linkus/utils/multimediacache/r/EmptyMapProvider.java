/*
 * MapProvider that ignores the url and returns a new, empty, mutable HashMap on every call.
 */
package com.jaltalin.linkus.utils.multimediacache.r;

import java.util.HashMap;
import java.util.Map;

public class EmptyMapProvider implements MapProvider {
    @Override
    public Map<String, String> provide(String url) {
        return new HashMap<>();
    }
}
