package com.yanzhenjie.nohttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for NoHttp's {@code com.yanzhenjie.nohttp.Headers}: the response headers of a request, names
 * compared without case.
 */
public class Headers {

    private final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Headers(Map<String, List<String>> fields) {
        for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
            if (entry.getKey() != null) {
                headers.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
        }
    }

    /** The Content-Type header, or null. */
    public String getContentType() {
        List<String> values = headers.get("Content-Type");
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    @Override
    public String toString() {
        return headers.toString();
    }
}
