/*
 * A list adapter for SortModel rows whose only item provider is a CallLogSelectAdapter, built from
 * the caller's activity and from value. getItemType returns 2 for every position, so all rows
 * share that one type.
 */
package com.jaltalin.linkus.business.call.selectNumber;

import android.app.Activity;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class InCallHistoryAdapter extends BaseProviderMultiAdapter<SortModel> {


    InCallHistoryAdapter(Activity activity, int from) {
        addItemProvider((BaseItemProvider) new CallLogSelectAdapter(activity, from));
    }

    @Override
    protected int getItemType(@NotNull List<? extends SortModel> data, int position) {
        return 2;
    }
}
