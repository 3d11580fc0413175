/*
 * Binds the group header rows of the IM contact list. A RootNode's group label goes into the
 * catalog text view, with null shown as empty, and view type 0 routes header nodes here.
 */
package com.jaltalin.linkus.business.main.contact.d2;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;
import com.jaltalin.linkus.libs.widget.alphalistview.RootNode;

import org.jetbrains.annotations.NotNull;

public class ImCatalogProvider extends BaseNodeProvider {

    @Override public int getLayoutId() {
        return R.layout.item_alphalist_catalog;
    }

    @Override public int getItemViewType() {
        return 0;
    }

    @Override public void convert(@NotNull BaseViewHolder helper, BaseNode item) {
        if (item == null) return;
        RootNode rootNode = (RootNode) item;
        helper.setText(R.id.alphalist_catalog_tv, rootNode.getExtGroup() == null ? "" : rootNode.getExtGroup());
    }
}
