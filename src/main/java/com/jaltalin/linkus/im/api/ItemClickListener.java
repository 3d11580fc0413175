package com.jaltalin.linkus.im.api;

import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;

/**
 * Taps on the rows of the IM member and forward lists.
 */
public interface ItemClickListener {
    void onItemClick(SortModel item);

    void onItemLongClick(SortModel item);
}
