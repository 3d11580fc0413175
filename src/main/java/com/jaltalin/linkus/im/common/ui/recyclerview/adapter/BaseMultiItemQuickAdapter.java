/*
 * Lets one list mix kinds of row. Subclasses register each view type with addItemType, getViewType
 * picks an item's type, and the base adapter inflates that type's layout. Binding is passed to a
 * RecyclerViewHolder that is built by reflection through its constructor taking the adapter, then
 * cached under getItemKey.
 */
package com.jaltalin.linkus.im.common.ui.recyclerview.adapter;

import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalin.linkus.im.common.ui.recyclerview.holder.BaseViewHolder;
import com.jaltalin.linkus.im.common.ui.recyclerview.holder.RecyclerViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IM adapter with several kinds of row: each view type has a layout and a RecyclerViewHolder class,
 * and each item key gets its own holder instance, made on first use.
 */
public abstract class BaseMultiItemQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();
    private final SparseArray<Class<? extends RecyclerViewHolder>> holderClasses = new SparseArray<>();
    private final Map<String, RecyclerViewHolder> holders = new HashMap<>();

    public BaseMultiItemQuickAdapter(RecyclerView recyclerView, List<T> data) {
        super(recyclerView, data);
    }

    /**
     * Types must be registered before rows are created: for an unregistered type, layouts.get
     * returns 0 and holderClasses.get returns null.
     */
    protected void addItemType(int type, int layoutResId, Class<? extends RecyclerViewHolder> holderClass) {
        layouts.put(type, layoutResId);
        holderClasses.put(type, holderClass);
    }

    protected abstract int getViewType(T item);

    protected abstract String getItemKey(T item);

    @Override
    public int getItemViewType(int position) {
        return getViewType(data.get(position));
    }

    @Override
    protected int getLayoutId(int viewType) {
        return layouts.get(viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void convert(K holder, T item, int position, boolean isScrolling) {
        String key = getItemKey(item);
        // Binders are keyed by item key, not by position or view type. Items with equal keys share
        // one binder, and nothing here removes entries from the map.
        RecyclerViewHolder itemHolder = holders.get(key);
        if (itemHolder == null) {
            try {
                // The type comes from the view holder, which was created for getItemViewType of
                // this row. A type never passed to addItemType gives a null class here.
                itemHolder = holderClasses.get(holder.getItemViewType()).getConstructor(BaseQuickAdapter.class).newInstance(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no holder for view type " + holder.getItemViewType(), e);
            }
            holders.put(key, itemHolder);
        }
        itemHolder.convert(holder, item, position, isScrolling);
    }
}
