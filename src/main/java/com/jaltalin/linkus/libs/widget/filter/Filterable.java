package com.jaltalin.linkus.libs.widget.filter;

/**
 * Something whose data can be narrowed by a {@link Filter}; callers run {@code getFilter().filter(...)}.
 */
public interface Filterable {

    Filter getFilter();
}
