/*
 * Lists extensions sorted under catalog headers. RootNode items are catalog rows (type 0) drawn by
 * the catalog provider; every other node is an extension row (type 1), drawn by the item provider
 * set up with the dial mode.
 */
package com.jaltalin.linkus.business.main.contact;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.estech.emobile.R;
import com.jaltalin.linkus.business.main.contact.c2.ExtensionCatalogProvider;
import com.jaltalin.linkus.business.main.contact.c2.ExtensionItemProvider;
import com.jaltalin.linkus.libs.widget.alphalistview.RootNode;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ExtensionAdapter extends SortAdapter {
    public ExtensionAdapter(int dialMode) {
        addCatalogProvider(new ExtensionCatalogProvider());
        addItemProvider(new ExtensionItemProvider(dialMode));
        addChildClickViewIds(R.id.cl);
    }

    /**
     * Out-of-range positions and the empty-view state never count as a catalog.
     */
    @Override
    public boolean isCatalog(int position) {
        return position < getItemCount() && !hasEmptyView() && position >= 0
                && getItem(position) instanceof RootNode;
    }

    @Override
    public int getNodeType(int position) {
        return getItem(position) instanceof RootNode ? 0 : 1;
    }

    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> data, int position) {
        return data.get(position) instanceof RootNode ? 0 : 1;
    }
}
