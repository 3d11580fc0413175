/*
 * Base recycler adapter for the IM screens over a list of items. It inflates each row from
 * getLayoutId into a plain BaseViewHolder and binds it through convert, passing the scroll state
 * recorded by a listener on the RecyclerView.
 */
package com.jaltalin.linkus.im.common.ui.recyclerview.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalin.linkus.im.common.ui.recyclerview.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter of the IM screens over a list of items; rows are bound through convert, which
 * also learns whether the list is scrolling.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    protected final List<T> data;
    private boolean scrolling;

    public BaseQuickAdapter(RecyclerView recyclerView, List<T> data) {
        // The caller's list is kept by reference, not copied, so the caller's later changes show
        // up once the adapter is notified; null becomes a new empty list.
        this.data = data == null ? new ArrayList<>() : data;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // Any state other than idle, such as dragging or settling, counts as scrolling, so
                // rows bound during a fling get isScrolling true.
                scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }
        });
    }

    protected abstract int getLayoutId(int viewType);

    protected abstract void convert(K holder, T item, int position, boolean isScrolling);

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself. The cast to K is
        // unchecked, so a subclass whose K is narrower still receives a plain BaseViewHolder.
        return (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        convert(holder, data.get(position), position, scrolling);
    }
}
