/*
 * Bottom sheet that lists GroupItems through a GroupAdapter. A tap dismisses the sheet and then
 * reports the tapped position to a ValueChangeListener. countMode is forwarded to the adapter to
 * turn the per-row count on or off. The sheet's height is capped relative to the screen.
 */
package com.jaltalin.linkus.widget.popup.group;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.estech.emobile.R;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.widget.VerticalRecyclerView;
import com.jaltalin.linkus.libs.util.DensityUtils;
import com.jaltalin.linkus.widget.callback.ValueChangeListener;

import java.util.List;

public class GroupPopupView extends BottomPopupView {

    private List<GroupItem> items;
    /**
     * Kept for getMaxHeight, which needs it to read the screen height.
     */
    private Context context;
    private ValueChangeListener listener;
    private boolean showCount;

    public GroupPopupView(@NonNull Context context, List<GroupItem> list, boolean countMode, ValueChangeListener valueChangeListener) {
        super(context);

        this.context = context;
        this.items = list;
        this.listener = valueChangeListener;
        this.showCount = countMode;
    }


    @Override
    protected int getMaxHeight() {
        // Caps the sheet at 70% of the screen height, truncated to int. For example, a 2400 px
        // screen gives a cap of 1680 px.
        return (int) (DensityUtils.getScreenHeight(context) * 0.7f);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        VerticalRecyclerView recyclerView = findViewById(R.id.rv_group);
        BaseQuickAdapter adapter = new GroupAdapter(items, showCount);
        recyclerView.setAdapter(adapter);

        // The list passed to the constructor is used directly, so position i indexes the caller's
        // own list.
        adapter.setOnItemClickListener((adapter1, view, i) -> dismissWith(() -> {
            if (listener != null) {
                listener.onValueChanged(i);
            }
        }));
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_popup_group;
    }
}
