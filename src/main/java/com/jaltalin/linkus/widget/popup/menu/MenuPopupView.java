/*
 * Popup attached to an anchor view that lists MenuItems through a MenuAdapter. Tapping a row
 * dismisses the popup and, through the dismissWith callback, passes the tapped position to the
 * listener if one was given.
 */
package com.jaltalin.linkus.widget.popup.menu;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.estech.emobile.R;
import com.lxj.xpopup.core.AttachPopupView;
import com.jaltalin.linkus.libs.widget.VerticalRecyclerView;
import com.jaltalin.linkus.widget.callback.ValueChangeListener;

import java.util.List;

public class MenuPopupView extends AttachPopupView {

    private List<MenuItem> items;
    private ValueChangeListener listener;

    public MenuPopupView(@NonNull Context context, List<MenuItem> items, ValueChangeListener listener) {
        super(context);
        this.listener = listener;
        this.items = items;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        VerticalRecyclerView recyclerView = findViewById(R.id.rv_menu);
        BaseQuickAdapter adapter = new MenuAdapter(items);
        recyclerView.setAdapter(adapter);

        // The position indexes the items list exactly as it was passed in, because the adapter is
        // built on that same list.
        adapter.setOnItemClickListener((adapter1, view, i) -> dismissWith(() -> {
            if (listener != null) {
                listener.onValueChanged(i);
            }
        }));
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_popup_menu;
    }
}
