/*
 * Supplies the footer that a load-more list shows while it fetches further rows: getRootView
 * inflates one layout, and each state accessor finds a child of that inflated footer through the
 * view holder, so every id it asks for must exist in that layout.
 */
package com.jaltalin.linkus.business.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;

import org.jetbrains.annotations.NotNull;

/**
 * Load-more footer built from the custom_view_load_more layout.
 */
public final class LoadMoreView extends BaseLoadMoreView {


    @NotNull
    @Override
    public View getRootView(@NotNull ViewGroup view) {
        // The parent is passed so that layout params resolve, but attachToRoot is false because
        // the RecyclerView adds the footer itself; attaching here would add it twice.
        return LayoutInflater.from(view.getContext()).inflate(R.layout.custom_view_load_more, view, false);
    }

    @NotNull
    @Override
    public View getLoadEndView(@NotNull BaseViewHolder holder) {
        return holder.findView(R.id.load_more_load_end_view);
    }

    @NotNull
    @Override
    public View getLoadFailView(@NotNull BaseViewHolder holder) {
        return holder.findView(R.id.load_more_load_fail_view);
    }

    @NotNull
    @Override
    public View getLoadingView(@NotNull BaseViewHolder holder) {
        return holder.findView(R.id.load_more_loading_view);
    }

    /**
     * Returns the same load-end view as getLoadEndView().
     */
    @NotNull
    @Override
    public View getLoadComplete(@NotNull BaseViewHolder holder) {
        return holder.findView(R.id.load_more_load_end_view);
    }



}
