package com.jaltalin.linkus.business.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.g.b_2;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.estech.emobile.R;

import org.jetbrains.annotations.NotNull;

public class VoiceMailLoadMoreView extends b_2 {

    @NotNull
    @Override
    public View a(@NotNull ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_load_more, viewGroup, false);
    }

    @NotNull
    @Override
    public View b(@NotNull BaseViewHolder baseViewHolder) {
        return baseViewHolder.getView(R.id.rl_load_end);
    }

    @NotNull
    @Override
    public View c(@NotNull BaseViewHolder baseViewHolder) {
        return baseViewHolder.getView(R.id.rl_load_end);
    }

    @NotNull
    @Override
    public View d(@NotNull BaseViewHolder baseViewHolder) {
        return baseViewHolder.getView(R.id.ll_loading);
    }

    @NotNull
    @Override
    public View a(@NotNull BaseViewHolder baseViewHolder) {
        return baseViewHolder.getView(R.id.rl_load_end);
    }
}
