package com.jaltalin.linkus.business.main.contact;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.jaltalin.linkus.libs.widget.alphalistview.RootNode;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Sorted contact list built from sections: each RootNode is a catalog row (type 0) followed by its
 * item rows (type 1). A list page adds one catalog provider and one item provider.
 */
public class SortAdapter extends BaseNodeAdapter {

    /**
     * The catalog row spans the full width when the list has several columns.
     */
    public void addCatalogProvider(BaseNodeProvider provider) {
        addFullSpanNodeProvider(provider);
    }

    public boolean isCatalog(int position) {
        return position >= 0 && position < getItemCount() && !hasEmptyView()
                && getItem(position) instanceof RootNode;
    }

    public int getNodeType(int position) {
        return getItem(position) instanceof RootNode ? 0 : 1;
    }

    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> data, int position) {
        return data.get(position) instanceof RootNode ? 0 : 1;
    }
}
