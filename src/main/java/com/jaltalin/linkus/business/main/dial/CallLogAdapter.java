/*
 * Lists call-log rows through one item provider created with the activity. Every position reports
 * view type 2 whatever the data, so all rows are bound by the provider registered under that type.
 */
package com.jaltalin.linkus.business.main.dial;

import android.app.Activity;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.jaltalin.linkus.libs.widget.alphalistview.SortModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CallLogAdapter extends BaseProviderMultiAdapter<SortModel> {

    public CallLogAdapter(Activity activity) {
        addItemProvider((BaseItemProvider) new CallLogCombineAdapter(activity));
    }

    @Override protected int getItemType(@NotNull List<? extends SortModel> data, int position) {
        return 2;
    }
}
