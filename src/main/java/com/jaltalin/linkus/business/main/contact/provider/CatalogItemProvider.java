/*
 * Renders the group header rows of a node-based list. Each RootNode shows its group text in the
 * catalog layout, and the provider registers for view type 0.
 */
package com.jaltalin.linkus.business.main.contact.provider;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.libs.widget.alphalistview.RootNode;

import org.jetbrains.annotations.NotNull;

public class CatalogItemProvider extends BaseNodeProvider {

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode node) {
        // Nodes routed here must be RootNode, or the cast throws.
        RootNode rootNode = (RootNode) node;
        // A null group shows as empty text instead of passing null to the view.
        baseViewHolder.setText(R.id.alphalist_catalog_tv, rootNode.getExtGroup() == null ? "" : rootNode.getExtGroup());
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_alphalist_catalog;
    }
}
