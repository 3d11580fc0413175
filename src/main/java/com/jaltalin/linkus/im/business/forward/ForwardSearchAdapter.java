/*
 * Multi-type adapter for search results. Each SortModel's item type selects the provider whose
 * getItemViewType matches: 0 for extensions and 1 for groups.
 */
package com.jaltalin.linkus.im.business.forward;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ForwardSearchAdapter  extends BaseProviderMultiAdapter<SortModel> {

    {
        // 注册分机和群组两种条目的 ItemProvider
        ForwardExtItemProvider extItemProvider = new ForwardExtItemProvider();
        ForwardGroupItemProvider groupItemProvider = new ForwardGroupItemProvider();

        // The raw casts let providers typed on Object register with this SortModel adapter.
        addItemProvider((BaseItemProvider) extItemProvider);
        addItemProvider((BaseItemProvider) groupItemProvider);
    }

    @Override
    protected int getItemType(@NotNull List<? extends SortModel> list, int i) {
        return list.get(i).getItemType();
    }

    /**
     * Replaces the whole data set through setList.
     */
    public void setData(ArrayList<SortModel> data) {
        super.setList(data);
    }
}
